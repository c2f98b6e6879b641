/*
 * Plays a single looping music sample, id 311, through the shared SoundManager and keeps the
 * playing sample id in playingId.
 */
package unnamed;

public final class MusicPlayer implements GameConstants
{
   public SoundManager  soundManager;
   public int           playingId;
   public boolean       enabled;
   public GameApp        app;

   public MusicPlayer( GameApp app )
   {
      this.app = app;
      this.playingId = -1;
      this.enabled = false;
      this.soundManager = SoundManager.getInstance();
   }

   public final void load()
   {
      this.soundManager.setSampleBank( this.app );
      this.soundManager.loadSample( 311 );
   }
   
   public final void unload()
   {
      this.soundManager.unloadSample( 311 );
   }

   public final void play()
   {
      // Does nothing when disabled or already playing, so repeated calls do not restart the track;
      // the loop count is set to -1 before playback starts.
      if (this.enabled && this.playingId != 311)
      {
         this.soundManager.stopPlayback();
         this.soundManager.setLoopCount( -1 );
         this.soundManager.playSample( 311 );
         this.playingId = 311;
      }
   }

   public final void stop()
   {
      this.soundManager.stopPlayback();
      // Resetting playingId lets the next play start the sample again.
      this.playingId = -1;
   }
}
