/*
 * Shows text cut to mMaxLines lines that end in an ellipsis and a coloured expand suffix. A click
 * shows the full text with a coloured collapse suffix, and the height can be animated.
 * setOriginalText measures the text with StaticLayout at the width from initWidth minus padding,
 * decides whether it needs cutting, and records the collapsed and open heights that open, close
 * and animateHeight use. Without a known width it falls back to plain maxLines truncation.
 */
package com.green.videosdk.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

/**
 * 可展开/收起的文本：超过 maxLines 时收起并显示“展开”，点击后显示全文和“收起”
 */
class ExpandTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mOriginalText: CharSequence = ""
    private var mInitWidth = 0
    /**
     * Takes the XML maxLines when it lies in 1 until Int.MAX_VALUE; no limit, or any other value,
     * becomes 3.
     */
    private var mMaxLines = if (maxLines in 1 until Int.MAX_VALUE) maxLines else 3
    private var mHasAnimation = false
    private var mCloseInNewLine = false
    private var mOpenSuffixColor = Color.WHITE
    private var mCloseSuffixColor = Color.WHITE
    private var mOpened = false
    // 文本不超过 maxLines 时不需要展开
    private var mExpandable = false
    private var mOpenHeight = 0

    /**
     * 收起状态的高度
     */
    var cLoseHeight = 0
        /**
         * Callers read it, and setOriginalText takes it back as closeHeight when no width is set.
         */
        private set

    init {
        // Clicks toggle only when the text measured longer than mMaxLines.
        setOnClickListener {
            if (mExpandable) {
                if (mOpened) close() else open()
            }
        }
    }

    /**
     * 文本可用宽度（含内边距）
     */
    fun initWidth(width: Int) {
        mInitWidth = width
    }

    fun setHasAnimation(hasAnimation: Boolean) {
        mHasAnimation = hasAnimation
    }

    /**
     * “收起”是否另起一行
     */
    fun setCloseInNewLine(closeInNewLine: Boolean) {
        mCloseInNewLine = closeInNewLine
    }

    fun setOpenSuffixColor(color: Int) {
        mOpenSuffixColor = color
    }

    fun setCloseSuffixColor(color: Int) {
        mCloseSuffixColor = color
    }

    /**
     * Keeps mMaxLines in step with outside calls; internal code calls super instead, so its
     * unlimited setting does not overwrite mMaxLines.
     */
    override fun setMaxLines(maxLines: Int) {
        mMaxLines = maxLines
        super.setMaxLines(maxLines)
    }

    /**
     * @param text 全文
     * @param closeHeight 上次收起的高度，宽度未知无法测量时沿用
     */
    fun setOriginalText(text: CharSequence, closeHeight: Int) {
        mOriginalText = text
        mOpened = false
        val width = mInitWidth - paddingLeft - paddingRight
        // Nothing can be measured here, so the stored height from the caller is used.
        if (width <= 0) {
            mExpandable = false
            cLoseHeight = closeHeight
            super.setMaxLines(mMaxLines)
            setText(text)
            return
        }
        val fullLayout = makeLayout(text, width)
        // Heights include vertical padding, so they can be used directly as layout heights.
        mOpenHeight = fullLayout.height + paddingTop + paddingBottom
        mExpandable = fullLayout.lineCount > mMaxLines
        // The view itself gets no line limit, because the cut text already fits in mMaxLines
        // lines.
        super.setMaxLines(Int.MAX_VALUE)
        if (!mExpandable) {
            cLoseHeight = mOpenHeight
            setText(text)
            return
        }
        // getLineEnd(mMaxLines - 1) is the character offset where the last allowed line ends; with
        // 3 lines, that is the end of line index 2.
        val closeText = getCloseText(text, width, fullLayout.getLineEnd(mMaxLines - 1))
        cLoseHeight = makeLayout(closeText, width).height + paddingTop + paddingBottom
        setText(closeText)
    }

    private fun getCloseText(text: CharSequence, width: Int, lineEnd: Int): CharSequence {
        var end = lineEnd
        // 从第 maxLines 行行尾逐字回退，直到加上“...展开”后仍在 maxLines 行以内
        while (end > 0) {
            // Trailing whitespace is trimmed so that the ellipsis follows the last visible
            // character.
            val closeText = SpannableStringBuilder(text.subSequence(0, end).trimEnd())
                .append("...")
                .appendSuffix(OPEN_SUFFIX, mOpenSuffixColor)
            if (makeLayout(closeText, width).lineCount <= mMaxLines) {
                return closeText
            }
            end--
        }
        // When no prefix fits, only the suffix is shown.
        return SpannableStringBuilder().appendSuffix(OPEN_SUFFIX, mOpenSuffixColor)
    }

    private fun getOpenText(): CharSequence {
        return SpannableStringBuilder(mOriginalText)
            .append(if (mCloseInNewLine) "\n" else " ")
            .appendSuffix(CLOSE_SUFFIX, mCloseSuffixColor)
    }

    private fun SpannableStringBuilder.appendSuffix(suffix: String, color: Int): SpannableStringBuilder {
        val start = length
        append(suffix)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the colour span.
        setSpan(ForegroundColorSpan(color), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    private fun makeLayout(text: CharSequence, width: Int): Layout {
        // Uses the view's own paint, line spacing and font padding, so the measured heights match
        // what the view draws.
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
    }

    private fun open() {
        mOpened = true
        val openText = getOpenText()
        val width = mInitWidth - paddingLeft - paddingRight
        // The open height is measured again with the collapse suffix, which can add a line.
        mOpenHeight = makeLayout(openText, width).height + paddingTop + paddingBottom
        setText(openText)
        animateHeight(cLoseHeight, mOpenHeight)
    }

    private fun close() {
        mOpened = false
        val width = mInitWidth - paddingLeft - paddingRight
        val closeText = getCloseText(mOriginalText, width, makeLayout(mOriginalText, width).getLineEnd(mMaxLines - 1))
        setText(closeText)
        animateHeight(mOpenHeight, cLoseHeight)
    }

    private fun animateHeight(from: Int, to: Int) {
        // Without animation, or before the view has layout params, the height follows the new text
        // directly.
        if (!mHasAnimation || layoutParams == null) return
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = ANIMATION_DURATION
        animator.addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Restoring WRAP_CONTENT lets the view size to its text again after the fixed
                // animated heights.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                requestLayout()
            }
        })
        animator.start()
    }

    companion object {
        private const val OPEN_SUFFIX = "展开"
        private const val CLOSE_SUFFIX = "收起"
        private const val ANIMATION_DURATION = 200L
    }
}
