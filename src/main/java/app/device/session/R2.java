/*
 * Groups int constants into nested classes by kind, all with one-letter field names, and adds int
 * arrays with more int constants in styleable. Every nested class has a private constructor and
 * only static members, so code reads the fields directly and never creates an instance. The
 * styleable arrays repeat attr values as literals rather than referring to the attr fields, so
 * changing one does not change the other.
 */
package app.device.session;

public final class R2 {
    /**
     * Private, so R2 itself cannot be instantiated.
     */
    private R2() {
    }

    /**
     * Values rise with the field letter from a to u. Each static final int initialized with a
     * literal is a compile-time constant that Java copies into every class reading it, so a
     * changed value takes effect there only after those classes are recompiled.
     */
    public static final class attr {
        private attr() {
        }

        public static final int a = 2130903079;
        public static final int b = 2130903208;
        public static final int c = 2130903267;
        public static final int d = 2130903269;
        public static final int e = 2130903270;
        public static final int f = 2130903271;
        public static final int g = 2130903272;
        public static final int h = 2130903273;
        public static final int i = 2130903274;
        public static final int j = 2130903275;
        public static final int k = 2130903276;
        public static final int l = 2130903277;
        public static final int m = 2130903323;
        public static final int n = 2130903328;
        public static final int o = 2130903329;
        public static final int p = 2130903330;
        public static final int q = 2130903374;
        public static final int r = 2130903383;
        public static final int s = 2130903384;
        public static final int t = 2130903482;
        public static final int u = 2130903581;
    }

    /**
     * Seven values rising with the letter but not contiguous: a, b and c are consecutive, then
     * gaps come before d and before e.
     */
    public static final class bool {
        private bool() {
        }

        public static final int a = 2131034251;
        public static final int b = 2131034252;
        public static final int c = 2131034253;
        public static final int d = 2131034258;
        public static final int e = 2131034263;
        public static final int f = 2131034264;
        public static final int g = 2131034265;
    }

    /**
     * a to g are seven consecutive values, h to v fifteen consecutive values starting further on,
     * and w to z four more consecutive values.
     */
    public static final class color {
        private color() {
        }

        public static final int a = 2131099731;
        public static final int b = 2131099732;
        public static final int c = 2131099733;
        public static final int d = 2131099734;
        public static final int e = 2131099735;
        public static final int f = 2131099736;
        public static final int g = 2131099737;
        public static final int h = 2131099848;
        public static final int i = 2131099849;
        public static final int j = 2131099850;
        public static final int k = 2131099851;
        public static final int l = 2131099852;
        public static final int m = 2131099853;
        public static final int n = 2131099854;
        public static final int o = 2131099855;
        public static final int p = 2131099856;
        public static final int q = 2131099857;
        public static final int r = 2131099858;
        public static final int s = 2131099859;
        public static final int t = 2131099860;
        public static final int u = 2131099861;
        public static final int v = 2131099862;
        public static final int w = 2131099867;
        public static final int x = 2131099868;
        public static final int y = 2131099869;
        public static final int z = 2131099870;
    }

    /**
     * Twelve consecutive values, a to l.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int a = 2131165414;
        public static final int b = 2131165415;
        public static final int c = 2131165416;
        public static final int d = 2131165417;
        public static final int e = 2131165418;
        public static final int f = 2131165419;
        public static final int g = 2131165420;
        public static final int h = 2131165421;
        public static final int i = 2131165422;
        public static final int j = 2131165423;
        public static final int k = 2131165424;
        public static final int l = 2131165425;
    }

    /**
     * By value, the lowercase fields a to z come first and the uppercase A to N follow, so z is
     * one less than A.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int A = 2131230981;
        public static final int B = 2131231009;
        public static final int C = 2131231010;
        public static final int D = 2131231011;
        public static final int E = 2131231068;
        public static final int F = 2131231071;
        public static final int G = 2131231085;
        public static final int H = 2131231086;
        public static final int I = 2131231087;
        public static final int J = 2131231089;
        public static final int K = 2131231090;
        public static final int L = 2131231098;
        public static final int M = 2131231100;
        public static final int N = 2131231105;
        public static final int a = 2131230760;
        public static final int b = 2131230769;
        public static final int c = 2131230771;
        public static final int d = 2131230773;
        public static final int e = 2131230783;
        public static final int f = 2131230784;
        public static final int g = 2131230794;
        public static final int h = 2131230805;
        public static final int i = 2131230807;
        public static final int j = 2131230810;
        public static final int k = 2131230817;
        public static final int l = 2131230880;
        public static final int m = 2131230881;
        public static final int n = 2131230913;
        public static final int o = 2131230935;
        public static final int p = 2131230937;
        public static final int q = 2131230942;
        public static final int r = 2131230945;
        public static final int s = 2131230951;
        public static final int t = 2131230954;
        public static final int u = 2131230955;
        public static final int v = 2131230963;
        public static final int w = 2131230977;
        public static final int x = 2131230978;
        public static final int y = 2131230979;
        public static final int z = 2131230980;
    }

    /**
     * Two values, a and b, not consecutive.
     */
    public static final class id {
        private id() {
        }

        public static final int a = 2131296260;
        public static final int b = 2131296271;
    }

    public static final class integer {
        private integer() {
        }

        public static final int a = 2131886080;
    }

    /**
     * Fifteen consecutive values, a to o.
     */
    public static final class layout {
        private layout() {
        }

        public static final int a = 2131427383;
        public static final int b = 2131427384;
        public static final int c = 2131427385;
        public static final int d = 2131427386;
        public static final int e = 2131427387;
        public static final int f = 2131427388;
        public static final int g = 2131427389;
        public static final int h = 2131427390;
        public static final int i = 2131427391;
        public static final int j = 2131427392;
        public static final int k = 2131427393;
        public static final int l = 2131427394;
        public static final int m = 2131427395;
        public static final int n = 2131427396;
        public static final int o = 2131427397;
    }

    /**
     * a and b are consecutive, c skips one value, and d and e lie further on.
     */
    public static final class string {
        private string() {
        }

        public static final int a = 2131689499;
        public static final int b = 2131689500;
        public static final int c = 2131689502;
        public static final int d = 2131689687;
        public static final int e = 2131689696;
    }

    /**
     * a to j are ten consecutive values, k and l a consecutive pair, and m stands alone.
     */
    public static final class style {
        private style() {
        }

        public static final int a = 2131755305;
        public static final int b = 2131755306;
        public static final int c = 2131755307;
        public static final int d = 2131755308;
        public static final int e = 2131755309;
        public static final int f = 2131755310;
        public static final int g = 2131755311;
        public static final int h = 2131755312;
        public static final int i = 2131755313;
        public static final int j = 2131755314;
        public static final int k = 2131755484;
        public static final int l = 2131755485;
        public static final int m = 2131755532;
    }

    /**
     * Mixes int arrays with plain int constants, and each array lists its values in ascending
     * order. The arrays are not compile-time constants, so every read goes through the field
     * rather than a copied value.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * The first two entries are not among the attr values in this file; the third equals
         * attr.a.
         */
        public static final int[] a = {16843173, 16843551, 2130903079};

        /**
         * A to G run from 3 to 9 in steps of one.
         */
        public static final int A = 3;

        public static final int B = 4;

        public static final int C = 5;

        public static final int D = 6;

        public static final int E = 7;

        public static final int F = 8;

        public static final int G = 9;

        /**
         * Twelve ascending values, none of them an attr value from this file.
         */
        public static final int[] H = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int I = 0;

        public static final int J = 1;

        public static final int K = 2;

        public static final int L = 3;

        public static final int M = 4;

        public static final int N = 5;

        public static final int O = 6;

        public static final int P = 7;

        public static final int Q = 8;

        public static final int R = 9;

        public static final int S = 10;

        public static final int T = 11;

        /**
         * Two entries, neither an attr value here; V and W below count 0 and 1, one for each.
         */
        public static final int[] U = {16843173, 16844052};

        public static final int V = 0;

        public static final int W = 1;

        /**
         * Holds attr.m then attr.t.
         */
        public static final int[] e = {2130903323, 2130903482};

        public static final int b = 0;

        public static final int c = 1;

        public static final int d = 2;

        /**
         * The first entry is not an attr value here; the other six are attr.n, attr.o, attr.p,
         * attr.q, attr.r and attr.s in that order.
         */
        public static final int[] h = {16842931, 2130903328, 2130903329, 2130903330, 2130903374, 2130903383, 2130903384};

        public static final int f = 0;

        public static final int g = 1;

        /**
         * Exactly attr.d through attr.i, six consecutive values in order.
         */
        public static final int[] p = {2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274};

        public static final int i = 0;

        public static final int j = 1;

        public static final int k = 2;

        public static final int l = 3;

        public static final int m = 4;

        public static final int n = 5;

        public static final int o = 6;

        /**
         * Five ascending values that are not attr values here, then attr.c, attr.j, attr.k, attr.l
         * and attr.u.
         */
        public static final int[] w = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903267, 2130903275, 2130903276, 2130903277, 2130903581};

        public static final int q = 0;

        public static final int r = 1;

        public static final int s = 2;

        public static final int t = 3;

        public static final int u = 4;

        public static final int v = 5;

        public static final int x = 0;

        public static final int y = 1;

        public static final int z = 2;
    }
}
