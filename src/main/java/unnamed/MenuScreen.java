package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MenuScreen extends BaseController {

	public MenuScreen( MenuManager r)
	{
		super( r );
	}
	
	private Menu menu;
	
	public final void setupLayout()
	{

		if ( !Event.isLoaded(2) )
			Event.load(2);

		System.out.println( "init" );			
		menu = new MoreGamesMenu ( this,Assets.screenWidth,Assets.screenHeight);
		
		System.out.println( "pause music" );
		((MenuManager)super.context).resources.audio.reset();
		
		byte[] data1 = PackedResourceStream.readBytes( 1 );
		Object fnt1 = Event.createWithData( PackedResourceStream.readImage(2), data1);
		Object fnt2 = Event.createWithData(PackedResourceStream.loadFirstImage(), data1);
		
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
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while((r = is.read( tmpData )) != -1) 
				{                        
					all.write( tmpData, 0, r );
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
	
	public final void update( int difficulty)
	{
		 super.update( difficulty);
		
		if ( menu.isActive() )
		{
			menu.close();			
		}
		else if ( menuPhase == 1 )
		{		
			super.context.menuStack.removeAllElements();
			super.context.currentMenu = null;
			super.context.showMenu( ((MenuManager)super.context).resources.getCache() );
			((MenuManager)super.context).resources.audio.flush();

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
			
		return true;
	}
	
	public final void paint( CanvasWrapper g, int ay, int w, int h)
	{
		super.paint( g, ay, w, h);
		
		if ( menu.isActive() )
		{	
			menu.paint(g);
		}
	}	
}
