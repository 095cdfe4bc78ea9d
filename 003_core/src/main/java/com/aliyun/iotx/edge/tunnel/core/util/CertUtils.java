/*
 * Builds, once when the class loads, a TrustManagerFactory whose trust store holds two
 * certificates read from classpath resources, a root and an intermediate, and hands that one
 * shared instance to every caller.
 */
package com.aliyun.iotx.edge.tunnel.core.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertUtils {


    private static final String KEY_STORE_TYPE = "PKCS12";
    /**
     * A fresh random value each JVM run; the key store it protects exists only in memory.
     */
    private static final String KEY_STORE_PASSWORD = UUID.randomUUID().toString();

    private static final String ROOT = "root";
    private static final String INTERMEDIATE = "intermediate";

    private static TrustManagerFactory trustManagerFactory;

    static {
        // A failure here surfaces as ExceptionInInitializerError on first use of the class, which
        // then stays unusable.
        trustManagerFactory = initTrustManagerFactory();
    }

    private static TrustManagerFactory initTrustManagerFactory() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
            // Loading with a null stream creates an empty key store to fill below.
            keyStore.load(null, KEY_STORE_PASSWORD.toCharArray());

            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream input = CertUtils.class.getClassLoader().getResourceAsStream("iotx.edge.tunnel.cert/root.crt");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(input);
            // Distinct aliases keep both entries; reusing one alias would replace the root with
            // the intermediate.
            keyStore.setCertificateEntry(ROOT, cert);

            input = CertUtils.class.getClassLoader().getResourceAsStream("iotx.edge.tunnel.cert/intermediate.crt");
            cert = (X509Certificate) factory.generateCertificate(input);
            keyStore.setCertificateEntry(INTERMEDIATE, cert);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, KEY_STORE_PASSWORD.toCharArray());

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            return trustManagerFactory;
        } catch (Exception e) {
            // Any failure, including a missing resource or unparsable certificate, is wrapped in
            // an unchecked exception.
            throw new RuntimeException("failed to create ssl handler", e);
        }
    }

    public static TrustManagerFactory getTrustManagerFactory(){
        return trustManagerFactory;
    }
}
