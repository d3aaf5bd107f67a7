/*
 * Draws numbers as bitmap text. Each digit is a sprite picked from a per-style array loaded from
 * one texture atlas, and every non-digit character is drawn with a single supplied symbol sprite.
 * The static initializer fills all style arrays and symbol sprites once, when the class is first
 * used. draw is the core routine: it gets the start position from getNumberOriginX and
 * getSymbolOriginY for the chosen Origin mode, then walks the string, advancing x by each glyph's
 * width plus spacing. getLength and getMaxHeight measure the same string for centering, and the
 * other draw methods only fix some of draw's arguments.
 */
package com.mimeza.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.mimeza.utils.Loader;

public class MyNumber {
    private static final String symbol_path = "symbol/";

    /**
     * Each array comes from atlas regions named "<style>/n", which createSprites returns in index
     * order. draw relies on element d being the image of digit d, so each style needs indices 0 to
     * 9.
     */
    public static Array<Sprite>
    // 11
    white_11_italic, white_11_width9,
    // 14
    orange_14_width11,
            // 15
    white_15_black_stroke,
            // 16
    white_16_width11,
    // 17
    red_17_width13,
    // 18
    white18_width20,
    // 19
    white_19_bold,
    // 20
    white_20_bold, white_20_width14, orange_20_width15, red_20_width19,
    // 21
    brown_21_width15,
            // 24
    orange_24_width22,
            // 27
    red_27_width22,
            // 29
    white_29_bold,
            // 38
    white_38_bold,
            // 40
    orange_40_width33,
            // 46
    orange_46_width36,
            // 47
    yellow_47_width25,
            // 60
    white_60_bold,
            // 各种颜色 大小
    white_10_width3, white_13_normal, brown_16_normal, yellow_16_width13, 
    		brown_27_width22, white_11_width7, brown_20_width20, 
    		yellow_12_normal, brown_19_bold, brown_12_width13, orange_19_width20;

    /**
     * These are single-image sprites from the symbol/ folder of the same atlas, built in
     * initSymbols.
     */
    public static Sprite
    // 斜杠
    slash_12_white, slash_14_brown,
            // 横杠
    hyphen_3_white,
            // 符号
    character_19_yuan, character_70_yuan, character_23_ci, character_23_miao, character_16_brown, character_18_maohao;

    public static Sprite dot_6_white, dot_4_white, dot_8_white, dot_12_white, symbol_rmb,
            character_20_ride, character_24_ride, // 两个x
            // 11
    		character_11_maohao;

    /**
     * bottom_left: x and y are the bottom-left corner of the string. center: x is the horizontal
     * middle, and y is the vertical middle of the tallest digit. center_left: x is the left edge,
     * and each digit is centered on y by its own height.
     */
    public enum Origin {
        bottom_left, center, center_left;
    }

    /**
     * Static initializers run in textual order, so atlas is assigned before the static block below
     * calls initNumbers and initSymbols. Moving that block above this line would leave atlas null
     * while they read it. Loader.loader must already be available when MyNumber is first used.
     */
    private static TextureAtlas atlas = Loader.loader.getTextureAtlas("image/public/number.pack");

    static {
        initNumbers();

        initSymbols();
    }

    private static void initNumbers() {
        white_11_italic = atlas.createSprites("white_11_italic" + "/" + "n");
        white_11_width9 = atlas.createSprites("white_11_width9" + "/" + "n");
        white_20_width14 = atlas.createSprites("white_20_width14" + "/" + "n");

        white_15_black_stroke = atlas.createSprites("white_15_black_stroke" + "/" + "n");

        white_19_bold = atlas.createSprites("white_19_bold" + "/" + "n");
        white_20_bold = atlas.createSprites("white_20_bold" + "/" + "n");
        white_29_bold = atlas.createSprites("white_29_bold" + "/" + "n");
        white_38_bold = atlas.createSprites("white_38_bold" + "/" + "n");
        white_60_bold = atlas.createSprites("white_60_bold" + "/" + "n");
        brown_19_bold = atlas.createSprites("brown_19_bold" + "/" + "n");

        brown_16_normal = atlas.createSprites("brown_16_normal" + "/" + "n");
        white_13_normal = atlas.createSprites("white_13_normal" + "/" + "n");
        yellow_12_normal = atlas.createSprites("yellow_12_normal" + "/" + "n");

        white_16_width11 = atlas.createSprites("white_16_width11" + "/" + "n");
        yellow_16_width13 = atlas.createSprites("yellow_16_width13" + "/" + "n");
        brown_27_width22 = atlas.createSprites("brown_27_width22" + "/" + "n");
        red_17_width13 = atlas.createSprites("red_17_width13" + "/" + "n");
        red_27_width22 = atlas.createSprites("red_27_width22" + "/" + "n");
        brown_21_width15 = atlas.createSprites("brown_21_width15" + "/" + "n");
        white_11_width7 = atlas.createSprites("white_11_width7" + "/" + "n");
        white18_width20 = atlas.createSprites("white18_width20" + "/" + "n");
        brown_20_width20 = atlas.createSprites("brown_20_width20" + "/" + "n");
        white_10_width3 = atlas.createSprites("white_10_width3" + "/" + "n");
        red_20_width19 = atlas.createSprites("red_20_width19" + "/" + "n");
        orange_20_width15 = atlas.createSprites("orange_20_width15" + "/" + "n");

        orange_46_width36 = atlas.createSprites("orange_46_width36" + "/" + "n");
        orange_40_width33 = atlas.createSprites("orange_40_width33" + "/" + "n");
        yellow_47_width25 = atlas.createSprites("yellow_47_width25" + "/" + "n");
        
        brown_12_width13 = atlas.createSprites("brown_12_width13" + "/" + "n");
        orange_19_width20 = atlas.createSprites("orange_19_width20" + "/" + "n");
        orange_24_width22 = atlas.createSprites("orange_24_width22" + "/" + "n");
        orange_14_width11 = atlas.createSprites("orange_14_width11" + "/" + "n");

    }

    private static void initSymbols() {
        // new Sprite takes its size from the region, so getWidth and getHeight of these sprites
        // give the region's size used for spacing.
        slash_12_white = new Sprite(atlas.findRegion(symbol_path + "slash_12_white"));
        slash_14_brown = new Sprite(atlas.findRegion(symbol_path + "slash_14_brown"));

        hyphen_3_white = new Sprite(atlas.findRegion(symbol_path + "hyphen_3_white"));

        character_19_yuan = new Sprite(atlas.findRegion(symbol_path + "character_19_yuan"));
        character_70_yuan = new Sprite(atlas.findRegion(symbol_path + "character_70_yuan"));
        character_23_ci = new Sprite(atlas.findRegion(symbol_path + "character_23_ci"));
        character_23_miao = new Sprite(atlas.findRegion(symbol_path + "character_23_miao"));

        dot_4_white = new Sprite(atlas.findRegion(symbol_path + "dot_4_white"));
        dot_6_white = new Sprite(atlas.findRegion(symbol_path + "dot_6_white"));
        dot_8_white = new Sprite(atlas.findRegion(symbol_path + "dot_8_white"));
        dot_12_white = new Sprite(atlas.findRegion(symbol_path + "dot_12_white"));

        symbol_rmb = new Sprite(atlas.findRegion(symbol_path + "symbol_rmb"));

        character_16_brown = new Sprite(atlas.findRegion(symbol_path + "character_16_brown"));
        character_18_maohao = new Sprite(atlas.findRegion(symbol_path + "character_18_maohao"));

        character_20_ride = new Sprite(atlas.findRegion(symbol_path + "character_20_ride"));
        character_24_ride = new Sprite(atlas.findRegion(symbol_path + "character_24_ride"));
		character_11_maohao = new Sprite(atlas.findRegion(symbol_path + "character_11_maohao"));
    }

    /**
     * 绘制数字字符串，包含有点和杠。起始位置由ppc决定。
     * 该方法是drawXXX的基本方法
     *
     * @param str_number             字符串
     * @param x                      起始x
     * @param y                      起始y
     * @param ppc                    对齐方式
     * @param num_space              数字间间距
     * @param symbol_space           点间间距
     * @param symbol_vetically_async 符号垂直居中对齐
     * @param sp_numbers             数字图片数组
     * @param symbol                 点/杠图片，无符号时可为null
     * @param batch                  绘制用的batch
     */
    public static void draw(String str_number, float x, float y, Origin ppc, float num_space,
                            float symbol_space, boolean symbol_vetically_async, Array<Sprite> sp_numbers, Sprite symbol,
                            Batch batch) {
        // sy stays equal to y when no symbol is given, and it is read only in the symbol branch.
        float sy = y;
        if (symbol != null)
            sy = getSymbolOriginY(str_number, y, symbol_vetically_async, ppc,
                    sp_numbers, symbol);

        // Only center mode shifts x, moving it left by half of getLength. For example, two 10-wide
        // digits with num_space 2 measure 22, so x = 100 becomes 89.
        x = getNumberOriginX(str_number, x, ppc, num_space, symbol_space,
                sp_numbers, symbol);

        for (int i = 0; i < str_number.length(); i++) {
            int char_value = str_number.charAt(i);

            // Any character outside 0-9, whether '.', '-', '/' or anything else, takes the symbol
            // branch and is drawn with the same sprite.
            int index = char_value - '0';

            if (index >= 0 && index <= 9) {// 数字
                Sprite spn = sp_numbers.get(index);
                // y is recomputed for each digit because center_left centers every digit by its
                // own height; the other modes give every digit the same y.
                float ny = getNumberOriginY(str_number, y, ppc, sp_numbers, index);

                // The Sprite is drawn as a TextureRegion at the given position, so the shared
                // static sprites are never moved and one sprite can be drawn many times in a
                // string.
                batch.draw(spn, x, ny);
                x += spn.getWidth() + num_space;
            } else {
                // 点杠
                if (i > 0)
                    x += symbol_space - num_space;
                batch.draw(symbol, x, sy);
                x += symbol.getWidth() + symbol_space;
            }
        }
    }

    /**
     * 绘制浮点数
     */
    public static void drawFloat(String float_number, float x, float y, Origin ppc, float num_space,
                                 float symbol_space, Array<Sprite> sp_numbers, Sprite symbol, Batch batch) {
        // Passing false means the symbol is not centered vertically on the digits, and its bottom
        // is placed the way a digit's would be.
        draw(float_number, x, y, ppc, num_space, symbol_space, false, sp_numbers, symbol, batch);
    }

    /**
     * 绘制整数
     */
    public static void drawInteger(int number, float x, float y, Origin ppc, float num_space,
                                   Array<Sprite> sp_numbers, Batch batch) {
        // Draws the decimal form of number with no symbol sprite and zero symbol spacing.
        draw(number + "", x, y, ppc, num_space, 0, false, sp_numbers, null, batch);
    }

    /**
     * 绘制整数(从中点开始)
     */
    public static void drawIntegerFromCenter(int number, float x, float y, float num_space,
                                             Array<Sprite> sp_numbers, Batch batch) {
        drawInteger(number, x, y, Origin.center, num_space, sp_numbers, batch);
    }

    public static void drawIntegerFromCenter(int number, float x, float y, Array<Sprite> sp_numbers,
                                             Batch batch) {
        drawInteger(number, x, y, Origin.center, 0, sp_numbers, batch);
    }

    /**
     * 绘制数字字符串，包含有点和杠。中点对齐，符号垂直居中。
     *
     * @param str_number 字符串
     * @param x          中点的x
     * @param y          中点的y
     * @param space      数字间间距
     * @param distance   符号间距
     * @param sp_numbers 数字图片数组
     * @param symbol     点/杠图片
     * @param batch      绘制用的batch
     */
    public static void drawSymbolNumFromCenter(String str_number, float x, float y, float space,
                                               float distance, Array<Sprite> sp_numbers, Sprite symbol, Batch batch) {
        // Passing true centers the symbol vertically on the tallest digit instead of setting it on
        // the digits' bottom line.
        draw(str_number, x, y, Origin.center, space, distance, true, sp_numbers, symbol, batch);
    }

    public static void drawSymbolNumFromCenter(String str_number, float x, float y, float distance,
                                               Array<Sprite> sp_numbers, Sprite symbol, Batch batch) {
        drawSymbolNumFromCenter(str_number, x, y, 0, distance, sp_numbers, symbol, batch);
    }

    public static float getNumberOriginX(String str_number, float x, Origin ppc, float num_space,
                                         float symbol_space, Array<Sprite> sp_numbers, Sprite symbol) {
        switch (ppc) {
            case center:
                // getLength leaves out any gap after the last character, so the visible span is
                // what ends up centered on x.
                x -= getLength(str_number, num_space, symbol_space, sp_numbers, symbol) / 2;
                break;
            default:
                break;
        }
        return x;
    }

    public static float getNumberOriginY(String str_number, float y, Origin ppc,
                                         Array<Sprite> sp_numbers, int number) {
        switch (ppc) {
            case bottom_left:
                break;
            case center:
                // Using the tallest digit gives all digits one shared bottom line, and a string
                // with no digits leaves y unchanged.
                y -= getMaxHeight(str_number, sp_numbers) / 2;
                break;
            default:
                // In center_left mode, only this digit's own height is used to center it on y.
                y -= sp_numbers.get(number).getHeight() / 2;
                break;
        }
        return y;
    }

    public static float getSymbolOriginY(String str_number, float y,
                                         boolean symbol_vetically_async, Origin ppc, Array<Sprite> sp_numbers, Sprite symbol) {
        // Index 0 matters only in center_left mode, where the symbol's base comes from the height
        // of the digit-0 sprite.
        float ny = getNumberOriginY(str_number, y, ppc, sp_numbers, 0);
        if (symbol_vetically_async)
            ny -= symbol.getHeight() / 2 - getMaxHeight(str_number, sp_numbers) / 2;

        return ny;
    }

    public static float getMaxHeight(String str_number, Array<Sprite> sp_numbers) {
        // Only digit sprites count, so symbols never raise the height, and a string with no digits
        // returns 0.
        float max_height = 0;
        for (int i = 0; i < str_number.length(); i++) {
            int char_value = str_number.charAt(i);
            int index = char_value - '0';
            if (index >= 0 && index <= 9) {// 数字
                float height = sp_numbers.get(index).getHeight();
                if (height > max_height)
                    max_height = height;
            }
        }
        return max_height;
    }

    /**
     * 获取绘制数字字符串，包含有点和杠时的总长。
     */
    public static float getLength(String str_number, float num_space, float symbol_space,
                                  Array<Sprite> sp_numbers, Sprite symbol) {
        // Follows draw's advance step for step but drops the gap after the last character. For
        // "1.5" with digit widths a and b and dot width d, the result is a + d + b + 2 *
        // symbol_space, because the num_space added after '1' is cancelled by the symbol_space -
        // num_space term.
        float length = 0;

        for (int i = 0; i < str_number.length(); i++) {
            int char_value = str_number.charAt(i);

            int index = char_value - '0';

            if (index >= 0 && index <= 9) {// 数字
                length += sp_numbers.get(index).getWidth();

                if (i < str_number.length() - 1)
                    length += num_space;
            } else {// 点杠
                length += symbol.getWidth();

                if (i > 0)
                    length += symbol_space - num_space;

                if (i < str_number.length() - 1)
                    length += symbol_space;
            }
        }

        return length;
    }
}
