package unnamed;

public final class RuleSpec {

   String name;
   String label;
   String description;

   boolean enabled;
   int count;

   public RuleSpec() {
   }

   RuleSpec(String name) {
      this.name = name;
   }

   public RuleSpec(String name, String description) {
      this.name = name;
      this.description = description;
   }

   RuleSpec(String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
   }

   RuleSpec(String name, int count) {
      this.name = name;
      this.count = count;
   }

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
