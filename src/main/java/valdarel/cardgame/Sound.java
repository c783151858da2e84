/*
 * Plays the game's sound effects and looping background music through static state shared by every
 * caller. Constructing an instance releases all audio and stores the Context and AudioManager that
 * later calls read, so it has to happen before any sound plays. Effects are loaded lazily into a
 * SoundPool on the first play and mapped from the local constants to pool ids; release drops the
 * pool and music so the next effect reloads everything. Music uses one MediaPlayer that playMusic
 * recreates only for a different track, and both paths check the GameSettings volume, music and
 * low-memory flags on every call.
 */
package valdarel.cardgame;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public final class Sound {
	//*************************************************************************
	//members
	//*************************************************************************
	//constants
	private static final int CARD = 0,
			CLICK = 1,
			COIN = 2,
			DESTROY = 3,
			HORN_GOOD = 6,
			HORN_INFO = 7,
			HORN_WARNING = 11,
			NINJA = 12,
			SHUFFLE = 13,
			SLASH = 14,
			WHALESONG = 15,
			TRASH = 16,
			WOUND = 17,
			TIC = 18,
			POP = 19,
			DISCONNECT = 20,
			ACHIEVEMENT = 21,
			CHAT = 22;
	/**
	 * Maps each effect constant to the id SoundPool.load returned; cleared by release and refilled
	 * by loadSound.
	 */
	private static final HashMap<Integer, Integer> _soundMap = new HashMap<Integer, Integer>();

	//members
	private static Context _context;
	private static AudioManager _audio;
	/**
	 * _pauseSound blocks effects while set; _loaded tells loadSound whether the pool and map are
	 * already filled.
	 */
	private static boolean _pauseSound = false, _loaded = false;
	private static SoundPool _soundPool;
	private static MediaPlayer _musicPlayer;
	/**
	 * Resource id of the current track, or Integer.MIN_VALUE when no music is playing.
	 */
	private static int _playingMusic = Integer.MIN_VALUE;

	//*************************************************************************
	//util functions
	//*************************************************************************

	//constructor
	public Sound(Context context) {
		try {
			// Frees any pool and music tied to an earlier Context before the new one is stored.
			release();

			_context = context;
			_audio = (AudioManager) _context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//load all sounds
	private static final void loadSound() {
		try {
			if (!_loaded) {
				// Only an older effect pool is freed; the music plays on.
				if (_soundPool != null)
					_soundPool.release();
				// Up to 4 effects can sound at once, on the music stream whose volume getVolume
				// reads.
				_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
				_loaded = true;
				_soundMap.put(CARD, _soundPool.load(_context, R.raw.card, 1));
				_soundMap.put(CLICK, _soundPool.load(_context, R.raw.click, 1));
				_soundMap.put(COIN, _soundPool.load(_context, R.raw.coin, 1));
				_soundMap.put(DESTROY, _soundPool.load(_context, R.raw.destroy, 1));
				_soundMap.put(HORN_GOOD, _soundPool.load(_context, R.raw.horn_good_1, 1));
				_soundMap.put(HORN_INFO, _soundPool.load(_context, R.raw.horn_info_1, 1));
				_soundMap.put(HORN_WARNING, _soundPool.load(_context, R.raw.horn_warning_2, 1));
				_soundMap.put(NINJA, _soundPool.load(_context, R.raw.ninja, 1));
				_soundMap.put(SHUFFLE, _soundPool.load(_context, R.raw.shuffle, 1));
				_soundMap.put(SLASH, _soundPool.load(_context, R.raw.slash, 1));
				_soundMap.put(WHALESONG, _soundPool.load(_context, R.raw.whalesong, 1));
				_soundMap.put(TRASH, _soundPool.load(_context, R.raw.trash, 1));
				_soundMap.put(WOUND, _soundPool.load(_context, R.raw.wound, 1));
				_soundMap.put(TIC, _soundPool.load(_context, R.raw.tic, 1));
				_soundMap.put(POP, _soundPool.load(_context, R.raw.pop, 1));
				_soundMap.put(DISCONNECT, _soundPool.load(_context, R.raw.disconnect, 1));
				_soundMap.put(ACHIEVEMENT, _soundPool.load(_context, R.raw.achievement, 1));
				_soundMap.put(CHAT, _soundPool.load(_context, R.raw.chat, 1));
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//pause thread sound
	public static final void pauseSound() {
		try {
			// While set, play ignores every effect request; music is paused rather than released,
			// so unpauseSound resumes the same track from where it stopped.
			_pauseSound = true;

			if (_musicPlayer != null)
				_musicPlayer.pause();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//resume thread sound
	public static final void unpauseSound() {
		try {
			_pauseSound = false;

			if (_musicPlayer != null)
				_musicPlayer.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//play title music
	public static final void startTitleMusic() {
		playMusic(R.raw.music_title);
	}

	//play scene music
	public static final void startSceneMusic() {
		playMusic(R.raw.music_scene);
	}

	//play boss music
	public static final void startBossMusic() {
		playMusic(R.raw.music_boss);
	}

	//play map music
	public static final void startMapMusic() {
		playMusic(R.raw.music_map);
	}

	//stop any music
	public static final void stopMusic() {
		try {
			// Clearing the current track means the next playMusic call builds a new player even
			// for the same resource.
			_playingMusic = Integer.MIN_VALUE;
			if (_musicPlayer != null) {
				_musicPlayer.reset();
				_musicPlayer.release();
				_musicPlayer = null;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//resets all sounds
	public static void release() {
		try {
			// Resetting _loaded makes the next effect call rebuild the pool and map from scratch.
			_loaded = false;

			if (_soundPool != null)
				_soundPool.release();
			_soundPool = null;

			_soundMap.clear();

			stopMusic();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//get volume based on current and maximum
	private static float getVolume() {
		float vol = 0f;
		try {
			// The result is the device music volume as a fraction of its maximum, e.g. 10 of 15
			// gives 0.667, halved to 0.333 at Volume 1; if the AudioManager call throws, 0 is
			// returned.
			float amplitude = _audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float maxAmplitude = _audio
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			vol = amplitude / maxAmplitude;
			if (GameSettings.Volume == 1)
				vol /= 2f;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return vol;
	}

	//*************************************************************************
	//sounds
	//*************************************************************************

	//play music on loop
	private static void playMusic(int musicResource) {
		try {
			// Muted volume, music off or low-memory mode each stop the music; otherwise a request
			// for the track already playing is ignored, so repeated calls from onResume don't
			// restart it.
			if (GameSettings.Volume == 0 || !GameSettings.Music || GameSettings.LowMemoryMode)
				Sound.stopMusic();
			else if (_playingMusic != musicResource) {
				stopMusic();
				_playingMusic = musicResource;
				_musicPlayer = MediaPlayer.create(_context, musicResource);
				_musicPlayer.setLooping(true);

				// Music plays at a fifth of the effect level: a 0.667 ratio at full setting gives
				// the player about 0.133 per channel.
				float vol = getVolume() / 5f;
				_musicPlayer.setVolume(vol, vol);
				_musicPlayer.start();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//play sound effect once
	private static void play(int sound) {
		try {
			// The pool is loaded on demand here, so the first effect after construction or release
			// carries the loading cost.
			if (!_pauseSound && GameSettings.Volume != 0 && !GameSettings.LowMemoryMode) {
				loadSound();

				float volume = getVolume();

				// Priority 1, no repeat (0) and normal rate (1f), with the same volume on both
				// channels.
				_soundPool.play(_soundMap.get(sound), volume, volume, 1, 0, 1f);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//card draw
	public static final void card() {
		play(CARD);
	}

	//click
	public static final void click() {
		play(CLICK);
	}

	//coin
	public static final void coin() {
		play(COIN);
	}

	//destroy
	public static final void destroy() {
		play(DESTROY);
	}

	//horn good
	public static final void hornGood() {
		play(HORN_GOOD);
	}

	//horn info
	public static final void hornInfo() {
		play(HORN_INFO);
	}

	//horn warning
	public static final void hornWarning() {
		play(HORN_WARNING);
	}

	//ninja
	public static final void ninja() {
		play(NINJA);
	}

	//shuffle
	public static final void shuffle() {
		play(SHUFFLE);
	}

	//slash
	public static final void slash() {
		play(SLASH);
	}

	//whalesong
	public static final void whalesong() {
		play(WHALESONG);
	}

	//trash
	public static final void trash() {
		play(TRASH);
	}

	//wound
	public static final void wound() {
		play(WOUND);
	}

	//tic
	public static final void tic() {
		play(TIC);
	}

	//pop
	public static final void pop() {
		play(POP);
	}

	//disconnect
	public static final void disconnect() {
		play(DISCONNECT);
	}

	//achievement
	public static final void achievement() {
		play(ACHIEVEMENT);
	}

	//chat
	public static final void chat() {
		play(CHAT);
	}
}
