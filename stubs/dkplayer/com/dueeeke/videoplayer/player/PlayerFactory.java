// Stand-in for DKVideoPlayer (choice of decoding engine kept in the config): no registry serves it.
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory<P extends AbstractPlayer> {
}
