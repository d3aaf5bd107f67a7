package com.mimeza.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * <pre>
 *
 * 用数字图片绘制数字的公共静态方法.
 *
 * trNumbers: 索引0-9为数字, 10为分隔符(如"/", ":", "+"). 未做范围约束, 谨慎使用.
 *
 * FromCenter / FromMiddle: x为数字的水平中心
 * FromLeft: x为第一个字符的左边
 *
 * xxxxNumber: 正常数字输出
 * xxxxPlus: 在数字最前面附加"+"输出
 *
 * float getIntegerNumberWidth(int number, float space, TextureRegion[] trNumbers) 取整数输出宽度.
 *
 * </pre>
 */
public class DrawNum {


    /**
     * <pre>
     *
     * 把number分解成字符逐个绘制, 以(x, y)为中心. 非数字字符使用trNumbers[10]绘制.
     *
     * @param number 要绘制的字符串, 只能包含数字和分隔符
     * @param x 水平中心
     * @param y 垂直中心
     * @param numSpace 数字间隙
     * @param dividerSpace 分隔符与前后数字的间隙
     * @param divider 分隔符
     * @param trNumbers 纹理数组
     * @param batch
     *
     * </pre>
     */
    public static void drawNumberWithDividerFromCenter(String number, float x, float y, float numSpace, float dividerSpace, char divider, TextureRegion[] trNumbers, Batch batch) {

        // Shift x left by half the total width so the whole string is centered on the given x.
        x = x - getDividerNumberWidth(number, numSpace, dividerSpace, trNumbers) / 2f; // 取左起文字位置

        for (int i = 0; i < number.length(); i++) { // 循环number标记符

            char c = number.charAt(i); // 取char

            // The pen advances by the previous glyph's width plus a gap: dividerSpace on both
            // sides of the divider, numSpace between digits.
            if (i > 0) { // 首位不加

                if (c == divider) { // 如果是除号.
                    // The previous char must be a digit here, since it is used as an index into
                    // trNumbers.
                    x += trNumbers[number.charAt(i - 1) - '0'].getRegionWidth() + dividerSpace;
                } else if (number.charAt(i - 1) != divider) { // 如果是非除号的正常字.
                    x += trNumbers[number.charAt(i - 1) - '0'].getRegionWidth() + numSpace;
                } else if (number.charAt(i - 1) == divider) { // 除号后面的都是正常字.
                    // The previous char was the divider, so advance by the width of trNumbers[10]
                    // instead.
                    x += trNumbers[10].getRegionWidth() + dividerSpace;
                }
            }

            // Any char outside '0'..'9' is drawn with trNumbers[10], not only the divider.
            if (c - '0' < 10 && c - '0' > -1) {
                // Every digit is centered using the height of trNumbers[0], so all digit glyphs
                // are expected to share that height.
                batch.draw(trNumbers[c - '0'], x, y - trNumbers[0].getRegionHeight() / 2f);
            } else {
                batch.draw(trNumbers[10], x, y - trNumbers[10].getRegionHeight() / 2f);
            }
        }
    }

    public static void drawFractionFromCenter(String text, float x, float y, TextureRegion[] trNumbers, Batch batch) {
        // The negative gaps overlap glyphs slightly: -1 between digits and -0.5 on each side of
        // '/'.
        drawNumberWithDividerFromCenter(text, x, y, -1f, -0.5f, '/', trNumbers, batch);
    }


    /*- 获取字符分解总长度 -----------*/
    /**
     * 获取字符分解总长度.
     *
     * <pre>
     *
     * @param number
     * @param numSpace
     * @param dividerSpace
     * @param trNumbers
     * @return
     * </pre>
     */
    public static float getDividerNumberWidth(String number, float numSpace, float dividerSpace, TextureRegion[] trNumbers) { // 数字渲染的距离.

        // Each digit adds its width plus numSpace, and each non-digit adds its width plus two
        // dividerSpace gaps. Example: "12/3" with all widths 10, numSpace 1 and dividerSpace 2
        // gives 33 + 14 - 2 = 45, the span drawn from the first left edge to the last right edge.
        float textTotalLength = 0;

        for (int i = 0; i < number.length(); i++) { // 循环number标记符

            char c = number.charAt(i); // 取char

            if (c - '0' < 10 && c - '0' > -1) {
                textTotalLength += trNumbers[c - '0'].getRegionWidth() + numSpace;
            } else { // 如果字符是除号
                textTotalLength += trNumbers[10].getRegionWidth() + (dividerSpace * 2);
            }
        }

        return textTotalLength - numSpace * 2;
    }


    /**
     * <pre>
     *
     * 把number分解成字符逐个绘制, x为第一个字符的左边, y为数字的底边.
     * 非数字字符使用trNumbers[10]绘制.
     *
     * number: 要绘制的字符串, 只能包含数字和分隔符
     * x, y: 第一个文字(左起)的左下角
     * numSpace: 常规数字间隙
     * dividerSpace: 分隔符与前后数字的间隙
     * divider: 分隔符
     * isDividerVerticalCenter: 分隔符是否相对数字垂直居中
     *
     * </pre>
     */
    public static void drawNumberWithDividerFromLeft(String number, float x, float y, float numSpace, float dividerSpace, char divider, boolean isDividerVerticalCenter, TextureRegion[] trNumbers, Batch batch) {

        // No centering here: x stays the left edge of the first char and y the bottom edge.
        for (int i = 0; i < number.length(); i++) { // 循环number标记符

            char c = number.charAt(i); // 取char

            if (i > 0) { // 首位不加

                if (c == divider) { // 如果是除号.
                    x += trNumbers[number.charAt(i - 1) - '0'].getRegionWidth() + dividerSpace;
                } else if (number.charAt(i - 1) != divider) { // 如果是非除号的正常字.
                    x += trNumbers[number.charAt(i - 1) - '0'].getRegionWidth() + numSpace;
                } else if (number.charAt(i - 1) == divider) { // 除号后面的都是正常字.
                    x += trNumbers[10].getRegionWidth() + dividerSpace;
                }

            }

            if (c - '0' < 10 && c - '0' > -1) {
                batch.draw(trNumbers[c - '0'], x, y);
            } else {
                if (!isDividerVerticalCenter) {
                    batch.draw(trNumbers[10], x, y);
                } else {
                    // Centers the divider against the height of digit 0 using int halves. Example:
                    // digit height 25 and colon height 9 give 12 - 4 = 8 above y.
                    batch.draw(trNumbers[10], x, trNumbers[0].getRegionHeight() / 2 - trNumbers[10].getRegionHeight() / 2 + y);
                }
            }
        }
    }

    public static void drawCountdown(String text, float x, float y, TextureRegion[] trNumbers, Batch batch) {
        // The default gap on each side of the colon is 1.
        drawCountdown(text, x, y, 1, trNumbers, batch);
    }

    public static void drawCountdown(String text, float x, float y, float colonSpace, TextureRegion[] trNumbers, Batch batch) {
        // Countdown digits touch each other (gap 0), and the colon is vertically centered against
        // them.
        drawNumberWithDividerFromLeft(text, x, y, 0, colonSpace, ':', true, trNumbers, batch);
    }


    /**
     * <pre>
     *
     * 前面带加号的.
     *
     *	@param number
     *	@param x
     *	@param y
     *	@param space0 加号与数字的间隔
     *	@param space1 数字与数字的间隔
     *	@param trNumbers
     *	@param batch
     *
     * </pre>
     */
    public static void drawPlusNumberFromLeft(int number, float x, float y, float space0, float space1, TextureRegion[] trNumbers, Batch batch) {

        // The plus sign is centered vertically against the tallest digit of the number. Example:
        // max height 30 and plus height 20 give an offset of 5.
        float numMaxHeight = getIntegerNumberMaxHeight(number, trNumbers);	// 获取数字最高位
        float plusHeight = trNumbers[10].getRegionHeight();
        float offsetY = (numMaxHeight - plusHeight)/2f;	// 加号相对数字垂直居中

        batch.draw(trNumbers[10], x, y+offsetY);
        // The digits start after the plus glyph's width plus space0.
        drawIntegerNumberFromLeft(number, x + (trNumbers[10].getRegionWidth() + space0), y, space1, trNumbers, batch);
    }
    /*- FromLeft ------------*/


    /**
     * <pre>
     *
     * 前面带加号的.
     *
     * @param number
     * @param x
     * @param y
     * @param space0 加号与数字的间隔
     * @param trNumbers
     * @param batch
     *
     * </pre>
     */
    public static void drawPlusNumberFromLeft(int number, float x, float y, float space0, TextureRegion[] trNumbers, Batch batch) {

        drawPlusNumberFromLeft(number, x, y, space0, 0, trNumbers, batch);
    }


    /**
     * <pre>
     *
     * 前面带加号的. 默认0间隔
     *
     * @param number
     * @param x
     * @param y
     * @param trNumbers
     * @param batch
     *
     * </pre>
     */
    public static void drawPlusNumberFromLeft(int number, float x, float y, TextureRegion[] trNumbers, Batch batch) {

        drawPlusNumberFromLeft(number, x, y, 0, trNumbers, batch);
    }

    /*-基准从中点开始-----------*/

    /**
     * 以x为水平中心,输出整数number
     * <pre>
     * number: 输出的字符
     * x: 字符水平中心
     * y: 字符底边
     * trNumbers: 纹理资源
     * </pre>
     */
    public static void drawIntegerNumberFromMiddle(int number, float x, float y, TextureRegion[] trNumbers, Batch batch) {

        drawIntegerNumberFromMiddle(number, x, y, 0, trNumbers, batch);
    }

    /**
     * 以x为水平中心,输出整数number
     * <pre>
     * number: 输出的字符
     * x: 字符水平中心
     * y: 字符底边
     * space: 字符间隔
     * trNumbers: 纹理资源
     * </pre>
     */
    public static void drawIntegerNumberFromMiddle(int number, float x, float y, float space, TextureRegion[] trNumbers, Batch batch) {

        // Only x is centered; y remains the bottom edge, unlike drawIntegerNumberFromCenter.
        x -= getIntegerNumberWidth(number, space, trNumbers) / 2f; // 取左起文字位置

        // Only non-negative numbers work: a leading '-' maps to a negative index into trNumbers.
        String strNum = String.valueOf(number);

        for (int i = 0; i < strNum.length(); i++) {

            if (i > 0) {
                x += trNumbers[strNum.charAt(i - 1) - '0'].getRegionWidth() + space;
            }

            batch.draw(trNumbers[strNum.charAt(i) - '0'], x, y);
        }
    }

    public static void drawIntegerNumberFromCenter(int number, float x, float y, TextureRegion[] trNumbers, Batch batch) {

        drawIntegerNumberFromCenter(number, x, y, 0, trNumbers, batch);
    }

    public static void drawIntegerNumberFromCenter(int number, float x, float y, float space, TextureRegion[] trNumbers, Batch batch) {

        String strNum = String.valueOf(number);

        x -= getIntegerNumberWidth(number, space, trNumbers) / 2f; // 取左起文字位置
        // Vertical centering uses the tallest digit in the number, so the bottoms of all digits
        // stay aligned.
        y -= getIntegerNumberMaxHeight(number, trNumbers) / 2f; // 取文字底边位置

        for (int i = 0; i < strNum.length(); i++) {

            if (i > 0) {
                x += trNumbers[strNum.charAt(i - 1) - '0'].getRegionWidth() + space;
            }

            batch.draw(trNumbers[strNum.charAt(i) - '0'], x, y);
        }
    }

    /*- 以开头字符为基准从左输出 -----------*/

    /**
     * 以开头字符为基准从左输出.
     * 注意：不是居中
     * <pre>
     * number: 输出的字符
     * x,y: 开头字符的左下角
     * trNumbers: 纹理
     * </pre>
     */
    public static void drawIntegerNumberFromLeft(int number, float x, float y, TextureRegion[] trNumbers, Batch batch) {

        drawIntegerNumberFromLeft(number, x, y, 0, trNumbers, batch);
    }

    /**
     * 以开头字符为基准从左输出.
     * 注意：不是居中
     * <pre>
     * number: 输出的字符
     * x,y: 开头字符的左下角
     * space: 字符间隔
     * trNumbers: 纹理
     * </pre>
     */
    public static void drawIntegerNumberFromLeft(int number, float x, float y, float space, TextureRegion[] trNumbers, Batch batch) {

        String strNum = String.valueOf(number);

        for (int i = 0; i < strNum.length(); i++) {

            if (i > 0) {
                x += trNumbers[strNum.charAt(i - 1) - '0'].getRegionWidth() + space;
            }

            batch.draw(trNumbers[strNum.charAt(i) - '0'], x, y);
        }
    }


    /**
     * 获取整数渲染长度，不考虑高度
     * <pre>
     * number: 取该数字的长度
     * space: 字符间隔
     * trNumbers: 纹理资源
     * </pre>
     */
    public static float getIntegerNumberWidth(int number, float space, TextureRegion[] trNumbers) { // 数字渲染的距离.

        float totalWidth = 0;
        String strNum = String.valueOf(number);

        for (int i = 0; i < strNum.length(); i++) { // 循环number标记符
            totalWidth += trNumbers[strNum.charAt(i) - '0'].getRegionWidth();
        }

        // There are length - 1 gaps. Example: three digits of width 10 with space 2 give 30 + 4 =
        // 34.
        return totalWidth + (strNum.length() - 1) * space; // 但总距离是会加上数字之间的间隔
    }

    /**
     * 获取渲染最高值
     */
    public static float getIntegerNumberMaxHeight(int number, TextureRegion[] trNumbers) { // 数字渲染的最大高度.

        // The string always has at least one char, so the result is the height of some digit
        // glyph.
        float maxHeight = 0;
        String strNum = String.valueOf(number);

        for (int i = 0; i < strNum.length(); i++) { // 循环number标记符
            if (trNumbers[strNum.charAt(i) - '0'].getRegionHeight() > maxHeight) {
                maxHeight = trNumbers[strNum.charAt(i) - '0'].getRegionHeight();
            }
        }

        return maxHeight;
    }

}
