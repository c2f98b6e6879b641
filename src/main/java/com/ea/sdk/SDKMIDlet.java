/*
 * Registers the running instance in a static field and forwards finish and property lookups to
 * Platform, turning the text NULL into null.
 */
package com.ea.sdk;

import unnamed.GameMidlet;
import unnamed.Platform;

public class SDKMIDlet extends GameMidlet
{
   public static SDKMIDlet a;

   
   public SDKMIDlet()
   {
      SDKMIDlet.a = this;     
   }

   
   public static void b()
   {
      Platform.finish();
   }

   
   public static String lookupString(String name)
   {
      String value = Platform.readProperty( name );

      if ( value.equals("NULL") )
      {
         value = null;
      }
      
      return value;
   }
   
}
