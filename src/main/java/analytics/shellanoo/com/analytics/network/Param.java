/*
 * A key/value entry collected by SignatureBaseBuilder from the OAuth, body and query parameters.
 * Two entries are equal when both key and value match, with null allowed for either; hashCode uses
 * the same two fields.
 */
package analytics.shellanoo.com.analytics.network;

import java.util.Map;

/**
 * Uses the raw Map.Entry type, so getKey and getValue return Object while the fields are Strings.
 */
final class Param implements Map.Entry {

  final OAuthSigner owner;
  final String          key;
  String          value;


  @Override
  public Object getKey()
  {
    return key;
  }


  @Override
  public Object getValue()
  {
    return value;
  }


  @Override
  public Object setValue(Object nv)
  {
    return setValue((String)nv);
  }


  public Param(OAuthSigner owner, String k, String v)
  {
    this.owner = owner;
    key        = k;
    value      = v;
  }


  /**
   * The finally block runs after the return value is captured, so on value "a", setValue("b")
   * returns "a" and leaves "b".
   */
  private String setValue(String nv)
  {
    try {
      return value;
    } finally {
      value = nv;
    }
  }


  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    sb.append(key);
    sb.append('=');
    sb.append(value);

    return sb.toString();
  }


  public int hashCode()
  {
    // Hashes the same fields that equals compares, so equal entries always share a hash.
    int result = 31 + ((key == null) ? 0 : key.hashCode());
    return 31 * result + ((value == null) ? 0 : value.hashCode());
  }


  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }

    Param other = (Param)obj;
    if (key == null)
    {
      if (other.key != null)
        return false;
    }
    else if (!key.equals(other.key))
    {
      return false;
    }

    if (value == null)
    {
      if (other.value != null)
        return false;
    }
    else if (!value.equals(other.value))
    {
      return false;
    }

    return true;
  }
}
