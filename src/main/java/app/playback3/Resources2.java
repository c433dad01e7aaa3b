/*
 * Holds named int constants sorted into nested classes by kind, so other code can use a field name
 * in place of a raw number. Every scalar field is static final with a literal value. That makes it
 * a compile-time constant that Java copies into each class that reads it, so changing a value
 * means recompiling those readers too. The Styleable group adds int arrays, each paired with index
 * constants equal to the positions of its elements. Several array entries repeat Attr values as
 * plain literals, so the two groups are tied only by matching numbers.
 */
package app.playback3;

/**
 * Resources2 only namespaces the nested groups; it has no fields or methods of its own.
 */
public final class Resources2 {
    /**
     * Field names do not follow value order here, so no value can be computed from another by
     * adding the difference in their name numbers.
     */
    public static final class Drawable2 {
        public static final int drawable1 = 2131231516;
        public static final int drawable2 = 2131231517;
        public static final int drawable3 = 2131231518;
        public static final int drawable4 = 2131231519;
        public static final int drawable5 = 2131231520;
        public static final int drawable6 = 2131231521;
        /**
         * drawable7 is two above drawable6, while every other neighbouring pair from drawable1 to
         * drawable11 differs by one.
         */
        public static final int drawable7 = 2131231523;
        public static final int drawable8 = 2131231524;
        public static final int drawable9 = 2131231525;
        public static final int drawable10 = 2131231526;
        public static final int drawable11 = 2131231527;
        /**
         * drawable12 is declared last yet holds the smallest value in the group, one below
         * drawable1.
         */
        public static final int drawable12 = 2131231515;
    }

    /**
     * Name numbers and value order diverge in places, so each field has to be read on its own
     * rather than counted from a neighbour.
     */
    public static final class Id {
        /**
         * id1 through id33 take thirty-three consecutive values ending at 2131361841, after which
         * the gaps between values become uneven.
         */
        public static final int id1 = 2131361809;
        public static final int id2 = 2131361810;
        public static final int id3 = 2131361811;
        public static final int id4 = 2131361812;
        public static final int id5 = 2131361813;
        public static final int id6 = 2131361814;
        public static final int id7 = 2131361815;
        public static final int id8 = 2131361816;
        public static final int id9 = 2131361817;
        public static final int id10 = 2131361818;
        public static final int id11 = 2131361819;
        public static final int id12 = 2131361820;
        public static final int id13 = 2131361821;
        public static final int id14 = 2131361822;
        public static final int id15 = 2131361823;
        public static final int id16 = 2131361824;
        public static final int id17 = 2131361825;
        public static final int id18 = 2131361826;
        public static final int id19 = 2131361827;
        public static final int id20 = 2131361828;
        public static final int id21 = 2131361829;
        public static final int id22 = 2131361830;
        public static final int id23 = 2131361831;
        public static final int id24 = 2131361832;
        public static final int id25 = 2131361833;
        public static final int id26 = 2131361834;
        public static final int id27 = 2131361835;
        public static final int id28 = 2131361836;
        public static final int id29 = 2131361837;
        public static final int id30 = 2131361838;
        public static final int id31 = 2131361839;
        public static final int id32 = 2131361840;
        public static final int id33 = 2131361841;
        public static final int id34 = 2131361857;
        public static final int id35 = 2131361859;
        public static final int id36 = 2131361860;
        public static final int id37 = 2131361873;
        public static final int id38 = 2131361874;
        public static final int id39 = 2131361901;
        public static final int id40 = 2131361925;
        public static final int id41 = 2131362005;
        public static final int id42 = 2131362056;
        public static final int id43 = 2131362173;
        public static final int id45 = 2131362213;
        public static final int id46 = 2131362216;
        public static final int id47 = 2131362245;
        public static final int id48 = 2131362254;
        public static final int id49 = 2131362273;
        public static final int id50 = 2131362274;
        public static final int id51 = 2131362453;
        public static final int id52 = 2131362455;
        /**
         * id73 is declared between id52 and id53, and its value lies between theirs too, one above
         * id52 and one below id53.
         */
        public static final int id73 = 2131362456;
        public static final int id53 = 2131362457;
        public static final int id54 = 2131362524;
        public static final int id55 = 2131362528;
        /**
         * id56 through id68 form a second consecutive run of thirteen values, from 2131362647 to
         * 2131362659.
         */
        public static final int id56 = 2131362647;
        public static final int id57 = 2131362648;
        public static final int id58 = 2131362649;
        public static final int id59 = 2131362650;
        public static final int id60 = 2131362651;
        public static final int id61 = 2131362652;
        public static final int id62 = 2131362653;
        public static final int id63 = 2131362654;
        public static final int id64 = 2131362655;
        public static final int id65 = 2131362656;
        public static final int id66 = 2131362657;
        public static final int id67 = 2131362658;
        public static final int id68 = 2131362659;
        public static final int id69 = 2131362664;
        public static final int id70 = 2131362665;
        public static final int id71 = 2131362717;
        public static final int id72 = 2131362719;
    }

    public static final class Layout {
        public static final int layout1 = 2131427368;
    }

    /**
     * Values rise with the name number but in uneven steps; for example, mipmap1 to mipmap2 jumps
     * by 119.
     */
    public static final class Mipmap {
        public static final int mipmap1 = 2131558452;
        public static final int mipmap2 = 2131558571;
        public static final int mipmap3 = 2131558572;
        public static final int mipmap4 = 2131558579;
        public static final int mipmap5 = 2131558580;
        public static final int mipmap6 = 2131558584;
        public static final int mipmap7 = 2131558585;
    }

    /**
     * Fifteen of these sixteen values reappear as literals in Styleable arrays: attr1 in
     * styleableArray2, attr14 and attr15 in styleableArray1, attr3 to attr9 in styleableArray3,
     * and attr2, attr10 to attr12 and attr16 in styleableArray4. attr13 appears in none. Editing a
     * value here leaves the array copy unchanged, so both places must change together.
     */
    public static final class Attr {
        public static final int attr1 = 2130968632;
        public static final int attr2 = 2130969076;
        public static final int attr3 = 2130969078;
        public static final int attr4 = 2130969079;
        public static final int attr5 = 2130969080;
        public static final int attr6 = 2130969081;
        public static final int attr7 = 2130969082;
        public static final int attr8 = 2130969083;
        public static final int attr9 = 2130969084;
        public static final int attr10 = 2130969085;
        public static final int attr11 = 2130969086;
        public static final int attr12 = 2130969087;
        public static final int attr13 = 2130969409;
        public static final int attr14 = 2130969494;
        public static final int attr15 = 2130969554;
        public static final int attr16 = 2130969793;
    }

    /**
     * Two consecutive runs: dimen1 to dimen7 span 2131165334 to 2131165340, and dimen8 to dimen22
     * span 2131165736 to 2131165750.
     */
    public static final class Dimen {
        public static final int dimen1 = 2131165334;
        public static final int dimen2 = 2131165335;
        public static final int dimen3 = 2131165336;
        public static final int dimen4 = 2131165337;
        public static final int dimen5 = 2131165338;
        public static final int dimen6 = 2131165339;
        public static final int dimen7 = 2131165340;
        public static final int dimen8 = 2131165736;
        public static final int dimen9 = 2131165737;
        public static final int dimen10 = 2131165738;
        public static final int dimen11 = 2131165739;
        public static final int dimen12 = 2131165740;
        public static final int dimen13 = 2131165741;
        public static final int dimen14 = 2131165742;
        public static final int dimen15 = 2131165743;
        public static final int dimen16 = 2131165744;
        public static final int dimen17 = 2131165745;
        public static final int dimen18 = 2131165746;
        public static final int dimen19 = 2131165747;
        public static final int dimen20 = 2131165748;
        public static final int dimen21 = 2131165749;
        public static final int dimen22 = 2131165750;
    }

    /**
     * bool1 and bool2 are consecutive, as are bool3 and bool4, with a wide gap between the two
     * pairs.
     */
    public static final class Bool {
        public static final int bool1 = 2131099675;
        public static final int bool2 = 2131099676;
        public static final int bool3 = 2131099940;
        public static final int bool4 = 2131099941;
    }

    /**
     * string1 to string7, then string9 and string10, take consecutive values; string8 is declared
     * last and holds a much larger value.
     */
    public static final class StringRes {
        public static final int string1 = 2131951768;
        public static final int string2 = 2131951769;
        public static final int string3 = 2131951770;
        public static final int string4 = 2131951771;
        public static final int string5 = 2131951772;
        public static final int string6 = 2131951773;
        public static final int string7 = 2131951774;
        public static final int string9 = 2131951775;
		public static final int string10 = 2131951776;
        public static final int string8 = 2131951914;
    }

    /**
     * style1 and style2, and style6 and style7, are consecutive pairs; the other values are spaced
     * apart but still rise with the name number.
     */
    public static final class Style2 {
        public static final int style1 = 2132017608;
        public static final int style2 = 2132017609;
        public static final int style3 = 2132017611;
        public static final int style4 = 2132017614;
        public static final int style5 = 2132017616;
        public static final int style6 = 2132017869;
        public static final int style7 = 2132017870;
    }

    /**
     * Each array is followed by constants named IndexN whose value is N, the position of that
     * element, so styleableArrayK[styleableArrayKIndexN] reads its Nth entry. Adding, removing or
     * reordering an entry shifts later positions, so the index constants and any code using them
     * must be updated with it. Every array keeps its entries in ascending numeric order.
     */
    public static final class Styleable {
        /**
         * Holds attr14 then attr15, so styleableArray1[styleableArray1Index1] reads 2130969554,
         * the value of Attr.attr15.
         */
        public static final int[] styleableArray1 = {
            2130969494,
            2130969554
        };
        public static final int styleableArray1Index0 = 0;
        public static final int styleableArray1Index1 = 1;
        /**
         * Only the entry at styleableArray2Index3 matches an Attr constant, attr1; the other four
         * entries match none.
         */
        public static final int[] styleableArray2 = {
            16843173,
            16843551,
            16844359,
            2130968632,
            2130969181
        };
        public static final int styleableArray2Index0 = 0;
        public static final int styleableArray2Index1 = 1;
        public static final int styleableArray2Index2 = 2;
        public static final int styleableArray2Index3 = 3;
        public static final int styleableArray2Index4 = 4;
        /**
         * Holds attr3 to attr9 in order, so index k reads attr(k+3); for example,
         * styleableArray3Index6 reads 2130969084, the value of attr9.
         */
        public static final int[] styleableArray3 = {
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969083,
            2130969084
        };
		public static final int styleableArray3Index0 = 0;
		public static final int styleableArray3Index1 = 1;
		public static final int styleableArray3Index2 = 2;
		public static final int styleableArray3Index3 = 3;
		public static final int styleableArray3Index4 = 4;

		public static final int styleableArray3Index5 = 5;

		public static final int styleableArray3Index6 = 6;
        /**
         * The first five entries match no Attr constant; the last five are attr2, attr10, attr11,
         * attr12 and attr16, so styleableArray4Index9 reads 2130969793, attr16.
         */
        public static final int[] styleableArray4 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969076,
            2130969085,
            2130969086,
            2130969087,
            2130969793
        };
        public static final int styleableArray4Index0 = 0;
        public static final int styleableArray4Index1 = 1;
        public static final int styleableArray4Index2 = 2;
        public static final int styleableArray4Index3 = 3;
        public static final int styleableArray4Index4 = 4;
        public static final int styleableArray4Index5 = 5;
        public static final int styleableArray4Index6 = 6;
        public static final int styleableArray4Index7 = 7;
        public static final int styleableArray4Index8 = 8;
		public static final int styleableArray4Index9 = 9;
        /**
         * Twelve entries, none matching an Attr constant; the index constants below cover
         * positions 0 to 11.
         */
        public static final int[] styleableArray5 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        public static final int styleableArray5Index0 = 0;
        public static final int styleableArray5Index1 = 1;
        public static final int styleableArray5Index2 = 2;
        public static final int styleableArray5Index3 = 3;
        public static final int styleableArray5Index4 = 4;
        public static final int styleableArray5Index5 = 5;
        public static final int styleableArray5Index6 = 6;
        public static final int styleableArray5Index7 = 7;
        public static final int styleableArray5Index8 = 8;
        public static final int styleableArray5Index9 = 9;
        public static final int styleableArray5Index10 = 10;
        public static final int styleableArray5Index11 = 11;
        /**
         * Its first entry equals the first entry of styleableArray2, so styleableArray6Index0 and
         * styleableArray2Index0 read the same number from different arrays.
         */
        public static final int[] styleableArray6 = {
            16843173,
            16844052
        };
		public static final int styleableArray6Index0 = 0;
		public static final int styleableArray6Index1 = 1;
    }
}
