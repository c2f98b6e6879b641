package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class MenuScreen extends BaseController {

	public MenuScreen( MenuManager r)
	{
		super( r );
	}
	
	private Menu menu;
	
	public final void buildMenu()
	{

		if ( !Event.isLoaded(2) )
			Event.load(2);

		System.out.println( "init" );			
		menu = new MoreGamesMenu ( this,Assets.layoutWidth,Assets.layoutHeight);
		
		System.out.println( "pause music" );
		((MenuManager)super.manager).resources.music.pause();
		
		byte[] data1 = PackedResourceStream.readBytes( 1 );
		Object fnt1 = Event.decode( PackedResourceStream.readImage(2), data1);
		Object fnt2 = Event.decode(PackedResourceStream.loadFirstImage(), data1);
		
		System.out.println( "MG FONTS" );
		Object[] fnts = new Object[5];
        fnts[0]	= fnt1;
        fnts[1]	= fnt1;
        fnts[2]	= fnt2;
        fnts[3]	= fnt1;
        fnts[4]	= fnt1;

		
		System.out.println( "set fonts" );				
		menu.setFonts( fnts );
		
        System.out.println( "LOAD BLOCK" );		
		menu.loadBlock( readResource( "/moregames" ));

		System.out.println( "reset" );				
	    try
	    {
		    if ( menu.isReady() )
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
	
	private byte[] readResource( String name )
	{
		InputStream is = null;
		byte[] tmpData = new byte[10000];
		byte[] data = null;
		
		try
		{
			
			is = getClass().getResourceAsStream(name);                
			if( is != null )                
			{                    
				int r = 0;                    
				if((r = is.read( tmpData )) != -1) 
				{                        
					data = new byte[ r ];                        
					System.arraycopy( tmpData,0,data,0,r);                    
				}                
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		
		return data;	
	}
	
	public final void onLeave( int difficulty)
	{
		 super.onLeave( difficulty);
		
		if ( menu.isActive() )
		{
			menu.close();			
		}
		else if ( state == 1 )
		{		
			super.manager.menuStack.removeAllElements();
			super.manager.currentMenu = null;
			super.manager.showMenu( ((MenuManager)super.manager).resources.getCache() );
			((MenuManager)super.manager).resources.music.resume();

			// release the resources
			this.menu = null;
			if (Event.isLoaded(2) )
			Event.unload();			
		}		
	}
	
	public final boolean onKey( Command command)
	{
		if ( state == 1  )
		{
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
	
	public final boolean handleEvent( Event event)
	{
		switch ( event.type)
		{
			case  0:
			{
				menu.touch(event.x, event.y);
				break;
			}
		}
			
		return true;
	}
	
	public final void paintItem( CanvasWrapper g, int ay, int w, int h)
	{
		super.paintItem( g, ay, w, h);
		
		if ( menu.isActive() )
		{	
			menu.paint(g);
		}
	}	
}
