// Stand-in for MagicIndicator's PositionData (where one title sits inside the navigator): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model

data class PositionData(val left: Int, val top: Int, val right: Int, val bottom: Int)
