/*
 * Accepts only file names ending in lowercase ".cer"; the match is case-sensitive.
 */
package jit.japi;

import java.io.File;
import java.io.FilenameFilter;

class CertifciateFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return name.endsWith(".cer");
    }
}
