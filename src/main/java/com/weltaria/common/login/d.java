package com.weltaria.common.login;

/** A third-party user login, as the game hands it to the pay manager; nothing reads it yet. */
public class d {
}
