/*
 * Builds and holds a flat settings snapshot. The immutable holder a takes its constructor values,
 * applies fallbacks and one lower bound, and keeps them. The builder b turns an lg.c that carries
 * such an a into an ll. It copies those values, adds two values from its ab, and then applies
 * values from an mr. ll itself only stores these values behind setters and getters whose letters
 * do not match the field letters. Every write happens inside b.a(cVar) before the object is
 * returned. The holder a also defines value equality, which includes a field-by-field Location
 * comparison.
 */
package com.yandex.metrica.impl.ob;

import android.location.Location;

import com.yandex.metrica.impl.bv;

import java.util.List;

/**
 * Each field has its own setter and getter, and their letters differ from the field's. For
 * example, a(int) writes f and P() reads it, while e(boolean) writes a and K() reads it. Field h
 * is written by i(boolean) and has no getter.
 */
public class ll extends lj {
    private boolean a;
    private Location b;
    private boolean c;
    private boolean d;
    private boolean e;
    private int f;
    private int g;
    private boolean h;
    private int i;
    private boolean j;
    /**
     * The builder copies k straight from the holder's a string, and E() reads it.
     */
    private String k;
    private boolean l;
    private boolean m;
    private boolean n;
    private boolean o;
    private String p;
    private List<String> q;
    /**
     * r is taken from the builder's ab through C() and read by J().
     */
    private boolean r;
    /**
     * s is set through d(int), first from the builder's ab.r(), and read by S().
     */
    private int s;

    /**
     * Private, so within this code only the builder's a() creates instances.
     */
    private ll() {
    }

    public String E() {
        return this.k;
    }

    public boolean F() {
        return this.l;
    }

    public boolean G() {
        return this.m;
    }

    public boolean H() {
        return this.n;
    }

    public boolean I() {
        return this.o;
    }

    public boolean J() {
        return this.r;
    }

    public boolean K() {
        return this.a;
    }

    public Location L() {
        return this.b;
    }

    public boolean M() {
        return this.c;
    }

    public boolean N() {
        return this.d;
    }

    public boolean O() {
        return this.e;
    }

    public int P() {
        return this.f;
    }

    public int Q() {
        return this.g;
    }

    public int R() {
        return this.i;
    }

    public int S() {
        return this.s;
    }

    public boolean T() {
        return this.j;
    }

    public String a() {
        return on.b(this.p, "");
    }

    public void a(int i) {
        this.f = i;
    }

    public void a(Location location) {
        this.b = location;
    }

    void a(String str) {
        this.p = str;
    }

    public void a(List<String> list) {
        this.q = list;
    }

    public void a(boolean z) {
        this.l = z;
    }

    public List<String> b() {
        return this.q;
    }

    public void b(int i) {
        this.g = i;
    }

    public void b(boolean z) {
        this.m = z;
    }

    public void c(int i) {
        this.i = i;
    }

    public void c(boolean z) {
        this.n = z;
    }

    public void d(int i) {
        this.s = i;
    }

    public void d(boolean z) {
        this.o = z;
    }

    public void e(boolean z) {
        this.a = z;
    }

    @Override
    public boolean e() {
        // Adds a condition to the parent's check: it is true only when super.e() holds and bv.a is
        // false for the list stored by a(List).
        return super.e() && !bv.a(b());
    }

    public void f(boolean z) {
        this.c = z;
    }

    public void g(boolean z) {
        this.d = z;
    }

    public void h(boolean z) {
        this.e = z;
    }

    public void i(boolean z) {
        this.h = z;
    }

    public void j(boolean z) {
        this.j = z;
    }

    /**
     * Keeps the ab it was built from so that it can copy r and s into every ll it builds. All
     * three overridden entry points lead to a() or a(cVar), so every product is an ll.
     */
    public static class b extends com.yandex.metrica.impl.ob.lj.a {
        private final ab c;

        public b(ab abVar) {
            super(abVar.c(), abVar.b().b());
            this.c = abVar;
        }

        @Override
        protected lg b() {
            return a();
        }

        @Override
        public lj b(com.yandex.metrica.impl.ob.lg.c cVar) {
            return a(cVar);
        }

        @Override
        public lg c(com.yandex.metrica.impl.ob.lg.c cVar) {
            return a(cVar);
        }

        protected ll a() {
            return new ll();
        }

        /**
         * The b payload of cVar must be an ll.a: reads such as cVar.b.a cast it and throw
         * ClassCastException otherwise. Mapping example: a holder field i of 30 is written by
         * a(int) into field f, and P() reads it back as 30.
         */
        public ll a(com.yandex.metrica.impl.ob.lg.c<ll.a> cVar) {
            // This cast holds only if super.b(cVar) returns an object made by this builder's b()
            // factory, which returns a() and so a new ll.
            ll llVar = (ll) super.b(cVar);
            llVar.k = cVar.b.a;
            llVar.r = this.c.C();
            llVar.d(this.c.r());
            llVar.e(cVar.b.f);
            llVar.a(cVar.b.e);
            llVar.f(cVar.b.g);
            llVar.g(cVar.b.h);
            llVar.a(cVar.b.i);
            llVar.c(cVar.b.j);
            llVar.b(cVar.b.k);
            llVar.i(cVar.b.l);
            llVar.h(cVar.b.n);
            llVar.j(cVar.b.m);
            // Runs last, so any field that the mr-driven setters share with the copies above ends
            // up with the mr value.
            a(llVar, cVar.a);
            return llVar;
        }

        void b(ll llVar, mr mrVar) {
            llVar.a(mrVar.e);
        }

        void c(ll llVar, mr mrVar) {
            llVar.a(mrVar.o.a);
            llVar.b(mrVar.o.b);
            llVar.c(mrVar.o.c);
            llVar.d(mrVar.o.d);
        }

        /**
         * Runs b, then c, then the final setter, so if two of them reach the same field, the later
         * one wins.
         */
        void a(ll llVar, mr mrVar) {
            b(llVar, mrVar);
            c(llVar, mrVar);
            llVar.a(mrVar.m);
        }
    }

    /**
     * Immutable argument record: its eleven own fields are final and are set once in the
     * constructor.
     */
    public static final class a extends com.yandex.metrica.impl.ob.lg.a {
        public final String a;
        public final boolean f;
        public final Location e;
        public final boolean g;
        public final boolean h;
        public final boolean n;
        public final int i;
        public final int j;
        public final int k;
        public final boolean l;
        public final boolean m;

        public a(String str, String str2, String str3, String str4, Boolean bool, Location location, Boolean bool2, Boolean bool3, Boolean bool4, Integer num, Integer num2, Integer num3, Boolean bool5, Boolean bool6) {
            // The first three strings go to the parent, and str4 is stored as a unchanged. Each
            // Boolean and Integer goes through on.a with a fallback literal: true for bool and
            // bool6, false for bool2 to bool5, and 10, 7 and 90 for num, num2 and num3.
            super(str, str2, str3);
            this.a = str4;
            this.f = on.a(bool, true).booleanValue();
            this.e = location;
            this.g = on.a(bool2, false).booleanValue();
            this.h = on.a(bool3, false).booleanValue();
            this.n = on.a(bool4, false).booleanValue();
            // Math.max keeps i at 10 or more: a result of 3 becomes 10, and a result of 25 stays
            // 25.
            this.i = Math.max(10, on.a(num, Integer.valueOf(10)).intValue());
            this.j = on.a(num2, Integer.valueOf(7)).intValue();
            this.k = on.a(num3, Integer.valueOf(90)).intValue();
            this.l = on.a(bool5, false).booleanValue();
            this.m = on.a(bool6, true).booleanValue();
        }

        @Override
        public int hashCode() {
            // Uses a 31-multiplier hash. The parent hash and a are combined first, then the
            // location part is added, not multiplied, and then the flags and ints are folded in,
            // in the order f, g, h, i, j, k, l, m, n.
            int hashCode = ((super.hashCode() * 31) + (this.a != null ? this.a.hashCode() : 0)) * 31;
            int locationHash = 0;
            if (this.e != null) {
                // Each long is folded to an int by XOR of its high and low halves. For example, a
                // time of 0x100000002 becomes 0x100000003, which truncates to 3.
                long time = this.e.getTime();
                locationHash = (this.e.getProvider() != null ? this.e.getProvider().hashCode() : 0) * 31
                        + (int) (time ^ (time >>> 32));
                // The extra terms are mixed in only when bv.a(17) or bv.a(26) is true. These match
                // the same guards in equals, so equal objects still hash alike.
                if (bv.a(17)) {
                    long elapsedRealtimeNanos = this.e.getElapsedRealtimeNanos();
                    locationHash = locationHash * 31 + (int) (elapsedRealtimeNanos ^ (elapsedRealtimeNanos >>> 32));
                }
                long latitude = Double.doubleToLongBits(this.e.getLatitude());
                long longitude = Double.doubleToLongBits(this.e.getLongitude());
                long altitude = Double.doubleToLongBits(this.e.getAltitude());
                locationHash = locationHash * 31 + (int) (latitude ^ (latitude >>> 32));
                locationHash = locationHash * 31 + (int) (longitude ^ (longitude >>> 32));
                locationHash = locationHash * 31 + (int) (altitude ^ (altitude >>> 32));
                // A zero float adds 0 instead of its bits, so 0.0f and -0.0f both give 0. equals
                // tells them apart with Float.compare, which only makes two such objects unequal,
                // and that keeps the hash contract.
                locationHash = locationHash * 31 + (this.e.getSpeed() != 0.0f ? Float.floatToIntBits(this.e.getSpeed()) : 0);
                locationHash = locationHash * 31 + (this.e.getBearing() != 0.0f ? Float.floatToIntBits(this.e.getBearing()) : 0);
                locationHash = locationHash * 31 + (this.e.getAccuracy() != 0.0f ? Float.floatToIntBits(this.e.getAccuracy()) : 0);
                if (bv.a(26)) {
                    locationHash = locationHash * 31 + (this.e.getVerticalAccuracyMeters() != 0.0f ? Float.floatToIntBits(this.e.getVerticalAccuracyMeters()) : 0);
                    locationHash = locationHash * 31 + (this.e.getSpeedAccuracyMetersPerSecond() != 0.0f ? Float.floatToIntBits(this.e.getSpeedAccuracyMetersPerSecond()) : 0);
                    locationHash = locationHash * 31 + (this.e.getBearingAccuracyDegrees() != 0.0f ? Float.floatToIntBits(this.e.getBearingAccuracyDegrees()) : 0);
                }
                locationHash = locationHash * 31 + (this.e.getExtras() != null ? this.e.getExtras().hashCode() : 0);
            }
            int result = hashCode + locationHash;
            result = result * 31 + (this.f ? 1 : 0);
            result = result * 31 + (this.g ? 1 : 0);
            result = result * 31 + (this.h ? 1 : 0);
            result = result * 31 + this.i;
            result = result * 31 + this.j;
            result = result * 31 + this.k;
            result = result * 31 + (this.l ? 1 : 0);
            result = result * 31 + (this.m ? 1 : 0);
            result = result * 31 + (this.n ? 1 : 0);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // The cheap primitive fields are checked first, then a, then the location. The same
            // Location reference, including both null, is equal at once, and a single null is not.
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass() || !super.equals(obj)) {
                return false;
            }
            a aVar = (a) obj;
            if (this.f != aVar.f || this.g != aVar.g || this.h != aVar.h || this.i != aVar.i || this.j != aVar.j || this.k != aVar.k || this.l != aVar.l || this.m != aVar.m || this.n != aVar.n) {
                return false;
            }
            if (this.a != null) {
                if (!this.a.equals(aVar.a)) {
                    return false;
                }
            } else if (aVar.a != null) {
                return false;
            }
            if (this.e == aVar.e) {
                return true;
            }
            if (this.e == null || aVar.e == null) {
                return false;
            }
            if (this.e.getTime() != aVar.e.getTime()) {
                return false;
            }
            if (bv.a(17) && this.e.getElapsedRealtimeNanos() != aVar.e.getElapsedRealtimeNanos()) {
                return false;
            }
            // Uses Double.compare and Float.compare rather than ==, so NaN matches NaN and 0.0
            // differs from -0.0.
            if (Double.compare(aVar.e.getLatitude(), this.e.getLatitude()) != 0 || Double.compare(aVar.e.getLongitude(), this.e.getLongitude()) != 0) {
                return false;
            }
            if (Double.compare(aVar.e.getAltitude(), this.e.getAltitude()) != 0) {
                return false;
            }
            if (Float.compare(aVar.e.getSpeed(), this.e.getSpeed()) != 0) {
                return false;
            }
            if (Float.compare(aVar.e.getBearing(), this.e.getBearing()) != 0) {
                return false;
            }
            if (Float.compare(aVar.e.getAccuracy(), this.e.getAccuracy()) != 0) {
                return false;
            }
            if (bv.a(26)) {
                if (Float.compare(aVar.e.getVerticalAccuracyMeters(), this.e.getVerticalAccuracyMeters()) != 0) {
                    return false;
                }
                if (Float.compare(aVar.e.getSpeedAccuracyMetersPerSecond(), this.e.getSpeedAccuracyMetersPerSecond()) != 0) {
                    return false;
                }
                if (Float.compare(aVar.e.getBearingAccuracyDegrees(), this.e.getBearingAccuracyDegrees()) != 0) {
                    return false;
                }
            }
            // Provider and extras are compared with null in mind: when both are null they count as
            // equal.
            if (this.e.getProvider() != null) {
                if (!this.e.getProvider().equals(aVar.e.getProvider())) {
                    return false;
                }
            } else if (aVar.e.getProvider() != null) {
                return false;
            }
            if (this.e.getExtras() != null) {
                return this.e.getExtras().equals(aVar.e.getExtras());
            } else {
                return aVar.e.getExtras() == null;
            }
        }
    }
}
