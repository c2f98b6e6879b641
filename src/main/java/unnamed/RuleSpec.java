/*
 * Carries a name with a text, boolean or int value depending on the constructor used, and offers a
 * factory for gravity rules.
 */
package unnamed;

public final class RuleSpec {

   String name;
   String type;
   String text;

   boolean boolValue;
   int intValue;

   public RuleSpec() {
   }

   RuleSpec(String name) {
      this.name = name;
   }

   public RuleSpec(String name, String text) {
      this.name = name;
      this.text = text;
   }

   RuleSpec(String name, boolean boolValue) {
      this.name = name;
      this.boolValue = boolValue;
   }

   RuleSpec(String name, int intValue) {
      this.name = name;
      this.intValue = intValue;
   }

   /**
    * Id 0 gives a RowCollapser, 1 a ConnectivityRule sized by width and height, and any other id
    * returns null.
    */
   public static GravityRule createRule(int id, int width, int height) {
      GravityRule r = null;
      switch(id) {
         case 0:
            r = new RowCollapser();
            break;

         case 1:
            r = new ConnectivityRule(width, height);
            break;
      }
      return r;
   }

}
