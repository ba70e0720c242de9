// Stand-in for authlib's GameProfile: a player's account as the tab list knows it.
package com.mojang.authlib;

public record GameProfile(String name) {
}
