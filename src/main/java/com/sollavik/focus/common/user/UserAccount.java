/*
 * Holds one user's id, password and class name as public strings, with equality over all three
 * fields. UserList stores these objects keyed by userId and compares them with equals.
 */
package com.sollavik.focus.common.user;

public class UserAccount
{
   public String   userId    = null;
   public String   password  = null;
   public String   className = null;

   /**
    *	Create a blank UserAccount.
    */
   public UserAccount()
   {
      // do nothing
   }

   /**
    *	Create a UserAccount object from an existing UserAccount object.
    *
    * @param u the UserAccount from which to create the object
    */
   public UserAccount(UserAccount u)
   {
      // Every field of u must be non-null, because new String throws on null; the copy gets its
      // own String objects.
      this.userId    = new String(u.userId);
      this.password  = new String(u.password);
      this.className = new String(u.className);
   }

   /**
    * Returns true if the className field is one of the following:
    *  User, Operator, Administrator, Owner, or API Integration.  These are
    *  predefined standard user classes.
    *
    * @return true or false
    */
   public boolean isStandardClass()
   {
      // The comparison is exact and case-sensitive; a null className returns false because the
      // literal is the receiver.
      if (   ("User"           .equals(className))
          || ("Operator"       .equals(className))
          || ("Administrator"  .equals(className))
          || ("Owner"          .equals(className))
          || ("API Integration".equals(className)))
         return true;
      return false;
   }

   /**
    *	Return a string representation of this UserAccount.
    *
    * @return a string representation of this UserAccount
    */
   @Override
   public String toString()
   {
      // The output looks like ClassName:Owner-UserID:u1-Password:pw1, so the password appears in
      // the text; hashCode depends on this format.
      return "ClassName:" + className + "-UserID:" + userId + "-Password:" + password;
   }

   @Override
   public boolean equals(Object o)
   {
      if (o == null) {
         return false;
      }
      
      if (o instanceof UserAccount) {
         UserAccount u = (UserAccount) o;
         // A null field on this side against a non-null field on the other side counts as unequal.
         // After these checks, all three fields are compared as exact strings.
         if ((this.userId == null) && (u.userId != null)) {
            return false;
         }
         if ((this.password == null) && (u.password != null)) {
            return false;
         }
         if ((this.className == null) && (u.className != null)) {
            return false;
         }

         if (!this.userId.equals(u.userId)) {
            return false;
         }
         if (!this.password.equals(u.password)) {
            return false;
         }
         if (!this.className.equals(u.className)) {
            return false;
         }

         return true;
      }
      else {
         return false;
      }
   }

   /*
    * 	Write a generic hashCode.
    */
   @Override
   public int hashCode()
   {
      // Equal accounts produce the same toString text, which keeps this consistent with equals.
      return this.toString().hashCode();
   }

} // end public class UserAccount
