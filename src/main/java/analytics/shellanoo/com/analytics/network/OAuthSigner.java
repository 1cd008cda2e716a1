package analytics.shellanoo.com.analytics.network;

import android.util.Base64;

import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.OAuth;
import oauth.signpost.exception.OAuthMessageSignerException;

/**
 * Utility class that implement the OAuth.
 *
 */
public final class OAuthSigner {
  private String consumerKey;
  private String consumerSecret;
  private String token = null;
  private String  tokenSecret   = null;


  /**
   * Construct the OAuth object.
   *
   * @param consumerKey Consumer key
   * @param consumerSecret Consumer secret
   */
  public OAuthSigner(String consumerKey, String consumerSecret) {
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
  }

  /**
   * @param method GET or POST.
   * @param url URL
   * @param body Request body.
   * @return Auth header string.
   * @throws OAuthMessageSignerException
   */
  public final String sign(String method, String url, String body) throws OAuthMessageSignerException {

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("oauth_consumer_key", consumerKey);
    params.put("oauth_signature_method", "HMAC-SHA1");
    // Timestamp is in whole seconds, e.g. 1700000000123 ms gives "1700000000"; the nonce is
    // nanoTime, which is unique per call but not random.
    params.put("oauth_timestamp", Long.toString((System.currentTimeMillis() / 1000)));
    params.put("oauth_nonce", Long.toString(System.nanoTime()));
    params.put("oauth_version", "1.0");
    // token and tokenSecret are never set in this class, so no oauth_token is sent and
    // the key always ends with "&".
    if(token != null){
      params.put("oauth_token", token);
    }
    SignatureBaseBuilder sbBuilder = new SignatureBaseBuilder(this, params);
    String signatureBase = sbBuilder.computeSignatureBase(method, url, body);

    String signature = null;
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      StringBuilder sb = new StringBuilder();
      // The HMAC key is "<encoded consumer secret>&<encoded token secret>", per OAuth 1.0.
      sb.append(OAuth.percentEncode(consumerSecret)).append('&');
      sb.append(tokenSecret == null ? "" : OAuth.percentEncode(tokenSecret));
      String hmacKey = sb.toString();

      // getBytes and signatureBase.getBytes use the platform charset, which on Android is UTF-8.
      SecretKeySpec signingKey = new SecretKeySpec(hmacKey.getBytes(), mac.getAlgorithm());

      mac.init(signingKey);

      byte[] digest = mac.doFinal(signatureBase.getBytes());

      signature = new String(Base64.encode(digest, Base64.NO_WRAP));
      StringBuilder header = new StringBuilder();
      header.append("OAuth ");

      // HashMap order is unspecified; header order does not matter, as the signature is computed
      // over the sorted base string.
      for (String key : params.keySet()) {
        String value = params.get(key);
        appendParam(header, key, value);
        header.append(",");
      }

      appendParam(header, OAuth.OAUTH_SIGNATURE, signature);

      return header.toString();
    } catch (Exception e ) {
      e.printStackTrace();
    }
    // Null on any signing failure; callers place it in the header unchecked.
    return null;
  }

  private static void appendParam(StringBuilder sb, String key, String value) {
    sb.append(OAuth.percentEncode(key)).append("=\"").append(OAuth.percentEncode(value)).append("\"");
  }
}
