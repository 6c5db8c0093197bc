package com.zenvevia.amp.lib.map.gps_map;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs path?query with HMAC-SHA1 and appends the result as a URL-safe base64 "signature"
 * parameter.
 */
public class UrlSigner {
    // decoded HMAC signing key
    private static byte[] key;

    /**
     * The key is static, so constructing any instance replaces the key used by all instances.
     */
    public UrlSigner(String keyString) throws IOException {
        // convert from web safe to normal
        String standardKey = keyString.replace('-', '+');
        standardKey = standardKey.replace('_', '/');
        // base64 decode the key
        key = Base64.decode(standardKey, Base64.DEFAULT);
    }

    public String signRequest(String path, String query) throws NoSuchAlgorithmException,
            InvalidKeyException, UnsupportedEncodingException, URISyntaxException {

        //retrieve the proper URL components to sign
        String resource = path + '?' + query;
      //get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

        //get an HMAC-SHA1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sha1Key);

        //compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(resource.getBytes());

        //base 64 encode the binary signature
        String signature = Base64.encodeToString(sigBytes, Base64.DEFAULT);

        //convert the signature to 'web safe' base 64
        signature = signature.replace('+', '-');
        signature = signature.replace('/', '_');

        // Base64.DEFAULT ends the output with a newline, which is removed here. A 20-byte
        // HMAC-SHA1 encodes to 28 characters, so no line wrap occurs.
        signature = signature.trim();
        return resource + "&signature=" + signature;
    }
}
