/*
 * A site key made of four text parts, written in the form "group;name:value@". encode() leaves out
 * any null or empty part along with its separator, and toString() appends the suffix after the
 * '@'. parse() reads that form back, but the suffix is always empty after parsing. Equality
 * compares all four parts, and hashing uses the string form.
 */
package com.sollavik.focus.director.settings;

/**
 * Key value for sites. Can be parsed from a string or combined from component parts.
 */
public class SiteKey
{
   public String group;
   public String name;
   public String value;
   public String suffix;

   public SiteKey()
   {
      group = "";
      name = "";
      value = "";
      suffix = "";
   }

   public SiteKey(String group, String name, String value, String suffix)
   {
      this.group = group;
      this.name = name;
      this.value = value;
      this.suffix = suffix;
   }

   /**
    * Gives "g;n:v@" for ("g","n","v"), and "v@" when the group and name are empty; the suffix is
    * never included.
    */
   public String encode()
   {
      StringBuilder sb = new StringBuilder();
      if (group != null && group.length() > 0)
      {
         sb.append(group);
         sb.append(";");
      }
      if (name != null && name.length() > 0)
      {
         sb.append(name);
         sb.append(":");
      }
      if (value != null && value.length() > 0)
      {
         sb.append(value);
      }
      sb.append("@");
      return sb.toString();
   }

   /**
    * The key string must not be null. The group is the text before the first ';' and the name is
    * the text before the next ':'; a part that is missing becomes "".
    */
   public static SiteKey parse(String keyString)
   {
      String group = null;
      String name = null;
      String value = null;
      String suffix = null;
      if (keyString.indexOf(";") > -1) // group
      {
         group = keyString.substring(0, keyString.indexOf(";"));
         keyString = keyString.substring(keyString.indexOf(";") + 1);
      }
      else
      {
         group = "";
      }
      if (keyString.indexOf(":") > -1) // name
      {
         name = keyString.substring(0, keyString.indexOf(":"));
         keyString = keyString.substring(keyString.indexOf(":") + 1);
      }
      else
      {
         name = "";
      }
      value = keyString;
      // Only one trailing '@' is removed, so "g;n:v@" gives the value "v", while for "g;n:v@s" the
      // value stays "v@s".
      if (value.endsWith("@"))
      {
         value = value.substring(0, value.length() - 1);
      }
      suffix = "";
      return new SiteKey(group, name, value, suffix);
   }

   public String toString()
   {
      return encode() + suffix;
   }

   /**
    * Compares the parts with null-safe checks, so a null part equals only another null part; null
    * and "" count as different.
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;
      if (!(obj instanceof SiteKey))
         return false;
      SiteKey k = (SiteKey)obj;
      if (group != null && !group.equals(k.group)) return false;
      if (name != null && !name.equals(k.name)) return false;
      if (value != null && !value.equals(k.value)) return false;
      if (suffix != null && !suffix.equals(k.suffix)) return false;
      if (group == null && k.group != null) return false;
      if (name == null && k.name != null) return false;
      if (value == null && k.value != null) return false;
      if (suffix == null && k.suffix != null) return false;
      return true;
   }

   /**
    * Equal keys give the same toString() text, so they also get the same hash.
    */
   public int hashCode()
   {
      return toString().hashCode();
   }
}
