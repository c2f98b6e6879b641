/*
 * Hosts a full-screen MoreGamesMenu. setupLayout loads its fonts and the /moregames data and stops
 * the music, and key and touch input are forwarded to the menu. Once menuPhase is 1 and the menu
 * is inactive, update returns to the main menu, restarts music and releases the menu and text
 * bank.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MoreGamesScreen extends BaseController {

	public MoreGamesScreen( MenuManager manager)
	{
		super( manager );
	}
	
	private Menu menu;
	
	public final void setupLayout()
	{

		if ( !Event.isLoaded(2) )
			Event.load(2);

		System.out.println( "init" );			
		menu = new MoreGamesMenu ( this,GameApp.screenWidth,GameApp.screenHeight);
		
		System.out.println( "pause music" );
		super.context.app.audio.stop();
		
		byte[] fontData = PackedResourceStream.readBytes( 1 );
		Object font = Event.createWithData( PackedResourceStream.readImage(2), fontData);
		Object highlightFont = Event.createWithData(PackedResourceStream.loadYellowFontImage(), fontData);
		
		System.out.println( "MG FONTS" );
		// Five font slots share one font data table; only slot 2 uses the yellow image, as the
		// highlight font.
		Object[] fonts = new Object[5];
        fonts[0]	= font;
        fonts[1]	= font;
        fonts[2]	= highlightFont;
        fonts[3]	= font;
        fonts[4]	= font;

		
		System.out.println( "set fonts" );				
		menu.setFonts( fonts );
		
        System.out.println( "LOAD BLOCK" );		
		menu.loadBlock( readResource( "/moregames" ));

		System.out.println( "reset" );				
	    try
	    {
		    // The menu is shown only if it reports data, and any exception from showing it is
		    // printed and swallowed.
		    if ( menu.hasData() )
		    {
		    	menu.show("mnu");
		    }		    
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    System.out.println( "end init" );					

	}	
	
	/**
	 * Reads the whole resource in 10000-byte chunks and returns null if the resource is absent or
	 * an IOException occurs.
	 */
	private byte[] readResource( String name )
	{
		InputStream is = null;
		byte[] buffer = new byte[10000];
		byte[] data = null;
		
		try
		{
			
			is = getClass().getResourceAsStream(name);                
			if( is != null )                
			{                    
				int read = 0;                    
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while((read = is.read( buffer )) != -1) 
				{                        
					all.write( buffer, 0, read );
				}                
				is.close();
				data = all.toByteArray();
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		
		return data;	
	}
	
	public final void update( int delta)
	{
		 super.update( delta);
		
		if ( menu.isActive() )
		{
			menu.close();			
		}
		else if ( menuPhase == 1 )
		{		
			// Clears the menu stack and the current menu before showing the main menu, so the main
			// menu opens with no history beneath it.
			super.context.menuStack.removeAllElements();
			super.context.currentMenu = null;
			super.context.showMenu( super.context.app.getMainMenuName() );
			super.context.app.audio.play();

			// release the resources
			this.menu = null;
			if (Event.isLoaded(2) )
			Event.unload();			
		}		
	}
	
	public final boolean onKey( Command command)
	{
		if ( menuPhase == 1  )
		{
			// Key 524288, and every key outside menuPhase 1, returns false without reaching the
			// base controller.
			if ( command.keyCode != 524288 )
			{
				if ( command.type ==  1 )
				{
					menu.press(command.keyCode);
				}
				return super.onKey( command);				
			}
		}

		return false;
	}
	
	public final boolean handleTouch( Event event)
	{
		switch ( event.type)
		{
			case  0:
			{
				menu.touch(event.x, event.y);
				break;
			}
		}
			
		// Every touch is reported as handled; only type 0 is passed on to the menu.
		return true;
	}
	
	public final void paint( CanvasWrapper g, int x, int y, int alpha)
	{
		super.paint( g, x, y, alpha);
		
		if ( menu.isActive() )
		{	
			menu.paint(g);
		}
	}	
}
