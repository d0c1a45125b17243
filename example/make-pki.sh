#!/usr/bin/env bash
# Makes the demo PKI of this folder once, with openssl: run here as `bash make-pki.sh`.
# Root CA -> issuing CA -> user, revoked and server certificates; the CA keys are thrown away.
set -e
t=$(mktemp -d)
trap 'rm -rf "$t"' EXIT
cat > "$t/ca.cnf" <<CNF
[ca]
default_ca = demo
[demo]
database = $t/index.txt
crlnumber = $t/crlnumber
default_md = sha256
default_crl_days = 9000
[v3_ca]
basicConstraints = critical,CA:true
keyUsage = critical,keyCertSign,cRLSign
[user]
keyUsage = critical,digitalSignature,nonRepudiation
[server]
keyUsage = critical,digitalSignature,keyEncipherment
CNF
touch "$t/index.txt"; echo 01 > "$t/crlnumber"
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$t/root.key" -out "$t/root.pem" -days 9000 \
	-subj "/C=CN/O=Demo PKI/CN=Demo Root CA" -config "$t/ca.cnf" -extensions v3_ca
# issue NAME SUBJECT SERIAL EXTENSIONS [CA]
issue() {
	openssl req -new -newkey rsa:2048 -nodes -keyout "$t/$1.key" -out "$t/$1.csr" -subj "$2"
	openssl x509 -req -in "$t/$1.csr" -CA "$t/${5:-ica}.pem" -CAkey "$t/${5:-ica}.key" -set_serial "$3" \
		-days 9000 -sha256 -extfile "$t/ca.cnf" -extensions "$4" -out "$t/$1.pem"
}
issue ica "/C=CN/O=Demo PKI/CN=Demo Issuing CA" 0x10 v3_ca root
issue user "/C=CN/O=Demo PKI/CN=Demo User/emailAddress=user@example.com" 0x1001A user
issue revoked "/C=CN/O=Demo PKI/CN=Demo Revoked User" 0x2002B user
issue server "/C=CN/O=Demo PKI/CN=localhost" 0x3003C server
openssl crl2pkcs7 -nocrl -certfile "$t/ica.pem" -certfile "$t/root.pem" -outform DER -out chain.p7b
openssl ca -config "$t/ca.cnf" -keyfile "$t/ica.key" -cert "$t/ica.pem" -revoke "$t/revoked.pem"
openssl ca -config "$t/ca.cnf" -keyfile "$t/ica.key" -cert "$t/ica.pem" -gencrl -out "$t/crl.pem"
openssl crl -in "$t/crl.pem" -outform DER -out crl.crl
# certificates as base64 DER without header lines; the revoked one not named *.cer
openssl x509 -in "$t/user.pem" -outform DER | base64 -w 64 > user.cer
openssl x509 -in "$t/revoked.pem" -outform DER | base64 -w 64 > revoked.txt
openssl x509 -in "$t/server.pem" -outform DER -out server.der
openssl pkcs12 -export -inkey "$t/server.key" -in "$t/server.pem" -passout pass:123456 -out server.pfx
# the client's PKCS#7 signature of a challenge, as CALoginws receives it
printf 'login challenge 20261212' > challenge.txt
openssl smime -sign -binary -nodetach -in challenge.txt -signer "$t/user.pem" -inkey "$t/user.key" -outform DER \
	| base64 -w 0 > challenge.sig
