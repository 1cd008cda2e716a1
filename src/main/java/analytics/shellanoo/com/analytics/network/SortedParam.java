/*
 * Gives each Param the sort key "enc(key) enc(value)". Plain string comparison then orders
 * parameters by key and, for equal keys, by value.
 */
package analytics.shellanoo.com.analytics.network;

import oauth.signpost.OAuth;

final class SortedParam implements Comparable {

  final Param param;
  private final String encoded;


  SortedParam(Param p)
  {
    param   = p;

    String enc = encode(p.key);
    String val = encode(p.value);

    // A space sorts below every character percent-encoding produces, so key "a" ("a x") sorts
    // before "ab" ("ab y").
    encoded = OAuth.percentEncode(enc)+" "+OAuth.percentEncode(val);
  }


  private static String encode(String str)
  {
    return (str==null ? null : str.toString());
  }


  public int compareTo(Object obj)
  {
    SortedParam other = (SortedParam)obj;

    return encoded.compareTo(other.encoded);
  }


  public String toString()
  {
    return encoded;
  }

}
