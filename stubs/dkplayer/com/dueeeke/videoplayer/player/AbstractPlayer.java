// Stand-in for DKVideoPlayer (type of the decoding engine a VideoView is declared with): no registry serves it.
package com.dueeeke.videoplayer.player;

/** The stand-in VideoView plays by the clock and decodes nothing, so the engine type carries no members. */
public abstract class AbstractPlayer {
}
