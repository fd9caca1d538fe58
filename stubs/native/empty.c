/* Stand-in for the native libraries GCloudVoice (voice SDK) and wlgame (the game's engine build):
 * the build makes both empty shared libraries from this file, so that AppActivity can load them. */
