/*
 * Builds the OAuth 1.0 signature base string "METHOD&enc(normalized URL)&enc(sorted parameters)"
 * that OAuthSigner runs through HMAC-SHA1. Parameters are gathered from three places: the signer's
 * OAuth map, a form-decoded request body, and the URL query string, which is removed from the URL
 * before it is normalized. Any exception along the way is rethrown as OAuthMessageSignerException.
 */
package analytics.shellanoo.com.analytics.network;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oauth.signpost.OAuth;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;

/*
 * Builds the normalised signature base string for an OAuth request.
 */

final class SignatureBaseBuilder {
  final OAuthSigner owner;
  private Map<String,String> params;


  /**
   * Keeps the caller's map itself, typed without generics; keys and values are read as Strings.
   */
  public SignatureBaseBuilder(OAuthSigner owner, Map params)
  {
    this.owner = owner;
    this.params = params;
  }


  public final String computeSignatureBase(
      String method,
      String url,
      String reqbody
  )
      throws OAuthMessageSignerException
  {
    try
    {
      ArrayList<Param> plist = new ArrayList<Param>();

      // oauth parameters
      addOwnParams(plist);

      // body parms
      addFormParams(plist, reqbody);

      // Returns the URL without its query, so the query parameters appear only in the parameter
      // part of the base string.
      url = collectUrlParams(plist, url); // and from the url

      StringBuilder sb = new StringBuilder();

      // normalise the URL
      sb.append(method).append('&');

      URI uri = new URI(url);

      // A URL without a scheme or authority makes these calls throw; the exception is wrapped
      // below.
      String scheme = uri.getScheme().toLowerCase();
      String authority = uri.getAuthority().toLowerCase();

      boolean dropPort = (scheme.equals("http") && uri.getPort() == 80)
          || (scheme.equals("https") && uri.getPort() == 443);

      if (dropPort)
      {
        // find the last : in the authority
        int n = authority.lastIndexOf(":");
        if (n >= 0)
        {
          authority = authority.substring(0, n); // 0 to excluding the :
        }
      }

      String path = uri.getRawPath();

      // An empty path is signed as "/".
      if (path == null || path.length() <= 0)
      {
        path = "/";
      }

      sb.append(OAuth.percentEncode(scheme + "://" + authority + path));
      sb.append('&');
      // The parameter string is form-encoded first and then percent-encoded again as a whole, as
      // the base string format requires.
      sb.append(OAuth.percentEncode(normalizeParams(plist)));

      return sb.toString();
    } catch (Exception e)
    {
      throw new OAuthMessageSignerException(e);
    }
  }


  private static String normalizeParams(Collection<Param> params) throws IOException
  {
    List<SortedParam> sortparms = new ArrayList<SortedParam>(params.size());

    for (Param p : params) {
      // Any oauth_signature parameter is left out of the signed set.
      if (!"oauth_signature".equals(p.key)) {
        sortparms.add(new SortedParam(p));
      }
    }

    // sort the entries
    Collections.sort(sortparms);

    // and dump out the same form-encoded text
    return OAuth.formEncode(extractParams(sortparms));
  }


  private void addOwnParams(Collection<Param> sbparms)
  {
    for(String key: params.keySet()){
      sbparms.add(new Param(owner, key, params.get(key)));
    }
  }


  private void addFormParams(Collection<Param> sbparms, String reqbody)
  {
    if(reqbody != null){
      // getFirst keeps only the first value of a repeated key, so later duplicates are not signed.
      HttpParameters parms = OAuth.decodeForm(reqbody);
      for(String key: parms.keySet()){
        sbparms.add(new Param(owner, key, parms.getFirst(key)));
      }
    }
  }


  private String collectUrlParams(Collection<Param> sbparms, String url)
  {
    int q = url.indexOf('?');

    if (q >= 0) {
      // Same rule as the body: only the first value per query key is kept.
      HttpParameters parms = OAuth.decodeForm(url.substring(q+1));
      for(String key: parms.keySet()){
        sbparms.add(new Param(owner, key, parms.getFirst(key)));
      }
      url = url.substring(0,q);
    }

    return url;
  }


  /**
   * Unwraps the sorted entries back into Params, keeping their sorted order for formEncode.
   */
  private static List<Param> extractParams(Collection<SortedParam> params)
  {
    ArrayList<Param> list = new ArrayList<Param>(params.size());

    for (SortedParam sp : params) {
      list.add(sp.param);
    }

    return list;
  }


}
