// Stand-in for Matisse (image loader hook handed to the picker): no registry serves it.
package com.zhihu.matisse.engine

/** The stand-in picker shows no grid, so it asks nothing of the engine; an app engine just implements this type. */
interface ImageEngine
