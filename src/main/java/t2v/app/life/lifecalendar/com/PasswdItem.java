/*
 * Plain value holder for one stored password record: its id, its type code, the password, whether
 * it is enabled and a second string form, all fixed at construction.
 */
package t2v.app.life.lifecalendar.com;

public class PasswdItem {

   int passwdId;        // 비밀번호 ID
   String passwdType;      // 비밀번호구분
   String passwd;         // 비밀번호
   int usePasswd;         // 비밀번호 사용여부(0:비사용, 1:사용)
   String passwdChar;        // 바이트코드 배열 비밀번호
   
   public PasswdItem(int pPasswdId
           , String pPasswdType
            , String pPasswd
            , int pUsePasswd
            , String pPasswdChar
            )
   {
      this.passwdId          = pPasswdId;
      this.passwdType        = pPasswdType;
      this.passwd          = pPasswd;
      this.usePasswd          = pUsePasswd;
      this.passwdChar          = pPasswdChar;
   }

   public int getPasswdId() {
      return passwdId;
   }

   public String getPasswdType() {
      return passwdType;
   }
   
   public String getPasswd() {
      return passwd;
   }
   
   /**
    * MenuPopup treats only 1 as enabled, so any value other than 1 behaves as disabled.
    */
   public int getUsePasswd() {
      return usePasswd;
   }

   public String getPasswdChar() {
      return passwdChar;
   }

   
}
