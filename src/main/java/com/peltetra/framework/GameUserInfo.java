package com.peltetra.framework;

/** The game's player data handed to InterfaceUser.setGameUserInfo. */
public class GameUserInfo {
}
