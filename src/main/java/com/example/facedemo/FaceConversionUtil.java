/*
 * Turns bracketed face codes inside text into inline images drawn from a fixed code-to-character
 * table. A lazily created singleton holds the table, which getFileText fills once.
 * getExpressionString then scans the text with a bracket pattern, looks up each match and covers
 * known codes with an ImageSpan backed by an EmojiDrawable that draws the character. The table
 * must be filled before any lookup, or every code stays plain text.
 */
package com.example.facedemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字里的表情编码（如 [微笑]）显示成表情图片。表情表是下面的固定数据（编码 -> 表情字符），
 * 图片由表情字符画出。
 */
public class FaceConversionUtil {

	/** 表情编码和对应的表情字符 */
	private static final String[][] FACE_DATA = {
			{ "[微笑]", "\uD83D\uDE0A" }, { "[大笑]", "\uD83D\uDE04" }, { "[可爱]", "\uD83D\uDE0B" },
			{ "[色]", "\uD83D\uDE0D" }, { "[害羞]", "\uD83D\uDE33" }, { "[流泪]", "\uD83D\uDE22" },
			{ "[大哭]", "\uD83D\uDE2D" }, { "[生气]", "\uD83D\uDE20" }, { "[惊讶]", "\uD83D\uDE32" },
			{ "[得意]", "\uD83D\uDE0E" }, { "[睡]", "\uD83D\uDE34" }, { "[汗]", "\uD83D\uDE13" },
			{ "[偷笑]", "\uD83D\uDE0F" }, { "[疑问]", "\uD83E\uDD14" }, { "[再见]", "\uD83D\uDC4B" },
			{ "[强]", "\uD83D\uDC4D" }, { "[握手]", "\uD83E\uDD1D" }, { "[胜利]", "\u270C\uFE0F" },
			{ "[抱拳]", "\uD83D\uDE4F" }, { "[爱心]", "\u2764\uFE0F" }, { "[玫瑰]", "\uD83C\uDF39" },
	};

	/** 表情编码的格式 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * The single shared instance, created on the first getInstace call.
	 */
	private static FaceConversionUtil mFaceConversionUtil;

	/** 编码 -> 表情字符，getFileText之后才有内容 */
	private final Map<String, String> emojiMap = new LinkedHashMap<String, String>();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			synchronized (FaceConversionUtil.class) {
				if (mFaceConversionUtil == null) {
					mFaceConversionUtil = new FaceConversionUtil();
				}
			}
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情表
	 */
	public synchronized void getFileText(Context context) {
		// Filling only when the map is empty makes repeated calls cheap. The LinkedHashMap keeps
		// the table's order, which getFaceCodes hands out.
		if (emojiMap.isEmpty()) {
			for (String[] face : FACE_DATA) {
				emojiMap.put(face[0], face[1]);
			}
		}
	}

	/** 所有表情编码，表情选择面板按此顺序显示 */
	public synchronized List<String> getFaceCodes() {
		// Returns a copy of the keys, so callers can keep the list while the map itself stays
		// private.
		return new ArrayList<String>(emojiMap.keySet());
	}

	/** 编码对应的表情字符，不是表情时为null */
	public synchronized String getEmoji(String code) {
		return emojiMap.get(code);
	}

	/**
	 * 把文字中的表情编码换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		// A null string becomes empty text with no spans. The pattern needs at least one
		// non-bracket character between brackets, so in "[[ab]" only the inner "[ab]" matches.
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		// Matches not in the table are left as plain text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		// typed at either edge outside the image.
		while (matcher.find()) {
			String emoji = getEmoji(matcher.group());
			if (emoji != null) {
				spannableString.setSpan(new ImageSpan(new EmojiDrawable(context, emoji), ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 一个表情编码做成的带图片文字，用于插入输入框
	 */
	public SpannableString addFace(Context context, String code) {
		// Applies the same conversion to a single code, giving the code text already covered by
		// its image, ready to insert into an editable.
		return getExpressionString(context, code);
	}

	/**
	 * 画出一个表情字符的图片
	 */
	static class EmojiDrawable extends Drawable {
		private final String emoji;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		EmojiDrawable(Context context, String emoji) {
			this.emoji = emoji;
			// The size is 20dp in pixels. At density 2.0 it is 40, so the text is 34 px and the
			// bounds are 40x40.
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			paint.setTextSize(size * 0.85f);
			paint.setTextAlign(Paint.Align.CENTER);
			setBounds(0, 0, size, size);
		}

		@Override
		public void draw(Canvas canvas) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Sets the baseline so the glyph's ascent-to-descent box is centred. For example,
			// ascent -30 and descent 8 in 40-high bounds give y = 20 + 11 = 31.
			float y = getBounds().centerY() - (fm.ascent + fm.descent) / 2;
			canvas.drawText(emoji, getBounds().centerX(), y, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Reports translucent because only the glyph pixels are painted.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
