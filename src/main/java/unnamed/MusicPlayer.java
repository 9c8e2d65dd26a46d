package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI track at a time. Track 0 means silence; a monitor thread restarts the current
 * track if its player stops.
 */
public final class MusicPlayer implements PlayerListener, Runnable {
	public static final MusicPlayer instance = new MusicPlayer();
	private Player player;
	public static boolean musicOn = false;
	private byte currentTrack = 0;
	private boolean switching = false;

	public final void playTrack(byte trackId) {
		// Skipped when the track is already current, so repeated requests do not restart playback.
		if (musicOn && trackId != this.currentTrack) {
			synchronized (this) {
				this.switching = true;
				this.currentTrack = trackId;

				try {
					if (this.player != null) {
						this.player.stop();
						this.player.deallocate();
						this.player.close();
					}

					this.player = null;
				} catch (Exception e) {
					// a player closed at its end of media refuses stop with IllegalStateException
				}

				this.player = this.createPlayer(trackId);

				try {
					if (this.player != null) {
						this.player.start();
					}
				} catch (MediaException e) {
				}

			}
		}

		// Cleared even when nothing switched, so the monitor thread in run is never left blocked
		// by this flag.
		this.switching = false;
	}

	public final void run() {
		try {
			while (musicOn) {
				// restart the current track when its player is no longer running
				if (this.currentTrack != 0 && !this.switching
						&& (this.player == null || this.player.getState() != Player.STARTED)) {
					Thread.sleep(1000);
					byte track = this.currentTrack;
					this.playTrack((byte) 0);
					this.playTrack(track);
				}

				Thread.sleep(100);
			}

		} catch (InterruptedException e) {
		}
	}

	public final void playerUpdate(Player player, String event, Object data) {
		// Only the catastrophe track registers this listener. When it ends, currentTrack is reset
		// so track 1 is not skipped as already playing; a switch to another track keeps that track.
		if (event == END_OF_MEDIA || event == STOPPED) {
			player.removePlayerListener(this);
			if (this.currentTrack == 2) {
				this.currentTrack = (byte) 0;
				this.playTrack((byte) 1);
			}
		}

	}

	private final void stopMusic() {
		if (musicOn) {
			musicOn = false;
			if (this.player != null) {
				try {
					this.player.stop();
				} catch (MediaException e) {
				}

				this.player.deallocate();
				this.player.close();
			}

			this.player = null;

			// Requests collection right away so the closed player's memory can be reclaimed.
			System.gc();
		}
	}

	private final Player createPlayer(byte trackId) {
		try {
			Player created;
			switch (trackId) {
			case 1:
				(created = Manager.createPlayer(this.getClass()
						.getResourceAsStream("/sounds/background.mid"),
						"audio/midi")).prefetch();
				((VolumeControl) created.getControl("VolumeControl")).setLevel(50);
				created.setLoopCount(-1);
				return created;
			case 2:
				(created = Manager.createPlayer(this.getClass()
						.getResourceAsStream("/sounds/catastrophe.mid"),
						"audio/midi")).prefetch();
				created.addPlayerListener(this);
				((VolumeControl) created.getControl("VolumeControl")).setLevel(70);
				// Catastrophe plays once, while the background and menu tracks loop forever.
				created.setLoopCount(1);
				return created;
			case 3:
				(created = Manager.createPlayer(this.getClass()
						.getResourceAsStream("/sounds/menu.mid"),
						"audio/midi")).prefetch();
				((VolumeControl) created.getControl("VolumeControl")).setLevel(40);
				created.setLoopCount(-1);
				return created;
			}

			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setMusicEnabled(final boolean musicOn) {
		if (musicOn != MusicPlayer.musicOn) {
			if (musicOn) {
				MusicPlayer.musicOn = true;
				instance.startThread();
				instance.playTrack((byte) 3);
			} else {
				instance.playTrack((byte) 0);
				instance.stopMusic();
			}
			// When enabling, the flag is set before the thread and the first track, so playTrack
			// plays at once; when disabling, it stays set until the switch to silence is done.
			MusicPlayer.musicOn = musicOn;
		}
	}

	private final void startThread() {
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
}
