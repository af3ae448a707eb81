package com.welberel.config.inapp.google2;

import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase data against its signature using a Base64 X.509 RSA public key.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies that the data was signed with the given signature.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // A null or empty key, data or signature fails verification before any key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Purchase verification failed: missing data."));
            return false;
        }

        // A malformed key throws IOException here instead of returning false, so callers must
        // handle both outcomes.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if key specification is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Only key-spec errors become IOException; invalid Base64 raises
            // IllegalArgumentException from Base64.decode.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA key factory is a platform failure, so it is rethrown unchecked rather
            // than reported.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // An undecodable signature counts as a failed verification, not an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Base64 decoding failed."));
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, UTF-8 on Android; the signature must
            // cover the same bytes.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Signature verification failed."));
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // A missing signature algorithm is treated as a platform failure, like the key factory
            // case.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Key and signature errors are logged and fall through to return false.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Invalid key specification."));
        } catch (SignatureException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Signature exception."));
        }
        return false;
    }

}
