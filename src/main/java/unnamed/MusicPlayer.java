package unnamed;

public final class MusicPlayer implements GameConstants
{
   public SoundManager  soundManager;
   public int           statusCode;
   public boolean       active;
   public GameApp        assets;

   public MusicPlayer( GameApp assets )
   {
      this.assets = assets;
      this.statusCode = -1;
      this.active = false;
      this.soundManager = SoundManager.getInstance();
   }

   public final void show()
   {
      this.soundManager.setSampleBank( this.assets );
      this.soundManager.loadSample( 311 );
   }
   
   public final void hide()
   {
      this.soundManager.unloadSample( 311 );
   }

   public final void flush()
   {
      if (this.active && this.statusCode != 311)
      {
         this.soundManager.stopPlayback();
         this.soundManager.setVolumeLevel( -1 );
         this.soundManager.playSample( 311 );
         this.statusCode = 311;
      }
   }

   public final void reset()
   {
      this.soundManager.stopPlayback();
      this.statusCode = -1;
   }
}
