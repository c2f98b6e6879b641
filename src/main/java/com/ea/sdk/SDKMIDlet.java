package com.ea.sdk;

import unnamed.GameMidlet;
import unnamed.MediaEngine;

public class SDKMIDlet extends GameMidlet
{
   public static SDKMIDlet a;

   
   public SDKMIDlet()
   {
      SDKMIDlet.a = this;     
   }

   
   public static void b()
   {
      MediaEngine.finish();
   }

   
   public static String lookupString(String name)
   {
      String value = MediaEngine.readProperty( name );

      if ( value.equals("NULL") )
      {
         value = null;
      }
      
      return value;
   }
   
}
