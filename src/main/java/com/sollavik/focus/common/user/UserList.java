/*
 * Keeps user accounts in a synchronized map keyed by userId, filled from indexed configuration
 * entries and written back to them. load rebuilds the map from the stored count and the per-index
 * id, password and class entries. saveUsers and saveUserList write parallel arrays plus the count,
 * then remove leftover indexed keys above the new count. The check methods answer login questions
 * from the map, while verifySuperAdmin reads a separate super-admin pair straight from
 * configuration. Most methods lock this object, and iteration also locks the map itself.
 */
package com.sollavik.focus.common.user;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserList
{
   /**
    * A later account with the same userId replaces an earlier one, so the map never holds two
    * entries for one id.
    */
   protected final Map<String, UserAccount> users = Collections.synchronizedMap(
         new HashMap<String, UserAccount>() );
   
   /**
    * Reads accounts from configuration right away; UserList(false) gives an empty list instead.
    */
   public UserList()
   {
      load();
   }
   
   public UserList(boolean doLoad)
   {
      if (doLoad) {
         load();
      }
   }
   
   public UserList(List<UserAccount> list)
   {
      UserAccount c;
      // Each account is copied, so later changes to the source objects do not reach this list.
      for (UserAccount uu : list) {
         c = new UserAccount(uu);
         users.put(c.userId, c);
      }
   }
   
   /**
    * The new list holds new UserAccount objects, so edits to one list's accounts do not show in
    * the other.
    */
   public UserList(UserList list)
   {
      UserAccount c;
      Iterator<UserAccount> iter = list.users.values().iterator();
      while( iter.hasNext() ){
         UserAccount uu = iter.next();
         c = new UserAccount(uu);
         users.put(c.userId, c);
      }
   }
   
   public int count()
   {
      return users.size();
   }
   
   public void clear()
   {
      users.clear();
   }
   
   public synchronized void load()
   {
      final Level L = Level.FINEST;
      
      Logger.log(L, "This is UserList.load()");
      
      // Because the map is cleared first, a read that fails part way leaves only the accounts read
      // before the failure.
      users.clear();

      ConfigSettings cs = null;
      try {
         cs = Config.getService();
      } catch (Throwable t) {
         AppContext.shutdown(false);
      }
      
      try {
         //   handle local users
         int numOfLocalUsers = cs.getInt(ConfigSettings.numOfUsers);
         Logger.log(L,  "Handling local users, count: " + numOfLocalUsers);
   
         UserAccount uuser;
         // Entries are read by index from 0 to count - 1; a stored count of 3 reads indexes 0, 1
         // and 2.
         for (int i = 0; i < numOfLocalUsers; i++) {
            uuser = new UserAccount();
            // readConfig turns any read failure into null rather than throwing, so an unreadable
            // entry yields an account with null fields instead of stopping the loop.
            uuser.userId    = readConfig(ConfigSettings.userId, i);
            uuser.password  = readConfig(ConfigSettings.userPassword, i);
            uuser.className = readConfig(ConfigSettings.userClassName, i);
            users.put(uuser.userId, uuser);
         }
      } catch (ConfigKeyException ce) {
         // A missing key ends loading; accounts already put stay in the map.
         Logger.log(Level.FINER, "While loading user list, caught exception: " +
               ce.getClass().getName() + ": " + ce.getMessage());
      } catch (Throwable t) {
         AppContext.shutdown(false);
      }
   } // end public synchronized void load()
   
   public void save(int noOfUsers, boolean writeConfig)
   {
      saveUsers(this, noOfUsers, writeConfig);
   }
   
   /**
    * Stores the given list in the configuration and removes the keys of
    * entries from index count() up to noOfUsers.
    *
    * @param list
    * @param noOfUsers
    * @param writeConfig
    */
   public static void saveUsers(UserList list, int noOfUsers, boolean writeConfig)
   {
      // The arrays are filled in the map's iteration order, not the order in which accounts were
      // added, so an account's index may change from one save to the next.
      int cnt = list.count();

      String[] ids     = new String[cnt];
      String[] pws     = new String[cnt];
      String[] classes = new String[cnt];

      int ii = 0;
      Iterator<UserAccount> iter = list.users.values().iterator();
      while( iter.hasNext() ){
         UserAccount uu = iter.next();
         ids    [ii] = uu.userId;
         pws    [ii] = uu.password;
         classes[ii] = uu.className;
         ii++;
      } // end for all users
      
      Config.getService().setStringArray(ConfigSettings.userId         , ids      );
      Config.getService().setStringArray(ConfigSettings.userPassword   , pws      );
      Config.getService().setStringArray(ConfigSettings.userClassName  , classes  );
      Config.getService().storeInt      (ConfigSettings.numOfUsers  ,    cnt      );
      
      // Indexed entries from cnt up to noOfUsers - 1 are removed by appending the index to each
      // item name; with noOfUsers 5 and three accounts, indexes 3 and 4 are removed.
      for (int i = cnt; i < noOfUsers; i++) {
         Config.getService().removeKey(ConfigSettings.userId.name        + i);
         Config.getService().removeKey(ConfigSettings.userPassword.name  + i);
         Config.getService().removeKey(ConfigSettings.userClassName.name + i);
      }
      
      // When writeConfig is false, the changes stay in the configuration service until something
      // else saves it.
      if (writeConfig) {
         Config.getService().save();
      }
   } // end public saveUsers()
   
   /**
    * 
    * @param _id
    * @param _className
    * @param _pw
    * @throws ConfigKeyException
    */
   public static void saveUserList(String[] _id, String[] _className, String[] _pw)
      throws ConfigKeyException
   {
      Logger.log(Level.FINER, "This is saveUserList().");
 
      ConfigSettings cs = Config.getService();
      
      // The old count is read before the new one is stored, so the loop below can remove stale
      // indexed keys above the new count.
      int noOfUsers = cs.getInt(ConfigSettings.numOfUsers);
      List<UserAccount> users = new ArrayList<UserAccount>();

      for (int i = 0; i < _id.length; i++) {
         // A row is kept only when both its id and its password are non-null, not empty and not a
         // single space. _className and _pw must be at least as long as _id, and a kept row's
         // class name must be non-null because it is trimmed.
         if ((_id[i] != null) && (!_id[i].equalsIgnoreCase("")) &&
              //special case for not letting users set userID = " ".
               (!_id[i].equalsIgnoreCase(" "))) {
            //Only save the user/password if the password is not blank
            //  && not just 1 space.
            if ((_pw[i] != null) && (!_pw[i].equalsIgnoreCase("")) &&
                (!_pw[i].equalsIgnoreCase(" "))) {
               UserAccount tmpUser = new UserAccount();
               // Values are trimmed only after the filter has passed them.
               tmpUser.userId    = _id[i].trim();
               tmpUser.className = _className[i].trim();
               tmpUser.password  = _pw[i].trim();
               users.add(tmpUser);
            }
         }
      }
      int numOfUsers = users.size();

      String[] ids   = new String[numOfUsers];
      String[] pws   = new String[numOfUsers];
      String[] names = new String[numOfUsers];

      for (int i = 0; i < numOfUsers; i++) {
         ids[i] = users.get(i).userId;
         pws[i] = users.get(i).password;
         names[i] = users.get(i).className;
      }
      cs.setStringArray (ConfigSettings.userId, ids);
      cs.setStringArray (ConfigSettings.userPassword, pws);
      cs.setStringArray (ConfigSettings.userClassName, names);
      Logger.log(Level.FINER, "Writing NUMOFUSERS: " + numOfUsers);
      cs.storeInt(ConfigSettings.numOfUsers,numOfUsers);

      if ((users != null) && (numOfUsers < noOfUsers)){
         // With 4 users stored before and 2 kept now, the entries at indexes 2 and 3 are removed.
         for (int i = numOfUsers; i < noOfUsers; i++){
            cs.removeKey(ConfigSettings.userId.name + i);
            cs.removeKey(ConfigSettings.userPassword.name + i);
            cs.removeKey(ConfigSettings.userClassName.name + i);
         }
      }
      cs.save();
      cs.reset();
   }
   
   /**
    * Reads an indexed string from the configuration.
    *
    * @param na
    * @param index
    * @return the value, or null if it could not be read
    */
   private static String readConfig(NamedItem na, int index)
   {
      try {
         // Any failure, not only a missing key, becomes null.
         return Config.getService().getStringOrDefault(na, index);
      } catch (Throwable t) {
      }
      return null;
   }
   
   /**
    * 
    * @param userId
    * @param password
    * @return true on succesful match
    */
   public synchronized boolean checkPassword(String userId, String password)
   {
      // An unknown userId finds no account and returns false; the password comparison is exact and
      // case-sensitive.
      UserAccount account = users.get(userId);

      if (account == null) {
         return false;
      }

      return (account.password.equals(password));
   }
   
   /**
    * 
    * @param userId
    * @param password
    * @param className
    * @return true on succesful match
    */
   public synchronized boolean checkCredentials(String userId, String password, String className)
   {
      UserAccount account = users.get(userId);

      if (account == null) {
         return false;
      }

      // Both the password and the class name must match exactly.
      return ((account.password.equals(password)) && (account.className.equals(className)));
   }
   
   /**
    * 
    * @return a new ArrayList of UserAccount
    */
   public synchronized List<UserAccount> getUsers()
   {
      // The list is a new snapshot, but its elements are the same UserAccount objects the map
      // holds, so changing one changes the entry in this list.
      return new ArrayList<UserAccount>( users.values() );
   }
   
   /**
    * 
    * @param userId
    * @return a UserAccount or null if not in UserList
    */
   public synchronized UserAccount getUser(String userId)
   {
      // A null or empty id returns null without consulting the map.
      if ((userId == null) || (userId.equals(""))) {
         return (null);
      } else {
         return users.get(userId);
      }
   }
   
   /**
    * 
    * @param userId
    * @param password
    * @return true on successful match; false otherwise
    */
   public static boolean verifySuperAdmin(String userId, String password)
   {
      try{
         // Read fresh on every call, so a changed configuration takes effect without reloading the
         // list.
         String superAdminUserId = 
            Config.getService().getString(ConfigSettings.superAdminId);
         String superAdminPassword = 
            Config.getService().getString(ConfigSettings.superAdminPassword);
         // Both stored values must be non-null and match exactly; a missing key is logged at FINER
         // and yields false.
         if ((superAdminUserId != null) && (superAdminUserId.equals(userId))) {         
            if ((superAdminPassword != null) && (superAdminPassword.equals(password))) {
               return true;
            }
         }         
      } catch (ConfigKeyException ce) {
         Logger.log(Level.FINER, "While verifying SuperAdmin credentials, caught exception: " +
               ce.getClass().getName() + ": " + ce.getMessage());
      }
      return false;
   }
   
   /**
    * 
    * @return true if the list has an Operator; false otherwise
    */
   public synchronized boolean hasOperator()
   {
      // Iterating a view of a synchronized map requires holding the map's own lock; the method
      // lock on this does not block code that uses users directly.
      synchronized(users) {
         Iterator<UserAccount> iter = users.values().iterator();
         while (iter.hasNext()) {
            UserAccount account = iter.next();
            // The comparison is exact, so only the class name Operator counts.
            if (account.className.equals("Operator")) {
               return true;
            }
         }
         return false;
      }
   }
   
   public boolean sameUsers(UserList u)
   {
      // users is final and always set, so these checks come down to returning false when u is
      // null.
      if ((this.users == null) && (u == null)) {
         return true;
      }
      if ((this.users == null) && (u != null)) {
         return false;
      }
      if ((this.users != null) && (u == null)) {
         return false;
      }
      
      synchronized(this.users) {
         // Equal sizes, plus every account here having an equal account in u, means both lists
         // hold the same accounts whatever their map order.
         if (this.users.size() != u.users.size()) {
            Logger.log(Level.FINER, "User lists not equal; different sizes.");
            return false;
         }
         
         // loop through each user in this collection
         boolean found = false;
         for (UserAccount a1 : users.values()) {
            // now, loop through each user in the other's collection
            found = false;
            for (UserAccount a2 : u.users.values()) {
               // compare this user to each other user
               if (a1.equals(a2)) {
                  // you found him
                  found = true;
                  break;
               }
            }
            if (!found) {
               return false;
            }
         }
      }
      
      return true;
   }
   
} // end public class UserList
