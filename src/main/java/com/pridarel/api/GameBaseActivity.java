package com.pridarel.api;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity over the engine's Cocos2dxActivity, which registers it with the engine and
 * gives getContext().
 */
public class GameBaseActivity extends Cocos2dxActivity {
}
