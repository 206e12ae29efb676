/*
 * Declares fixed integer data and no behaviour: int constants that name positions, and int arrays
 * of id values. A caller picks an array and a position constant and reads or requests the element
 * at that position. The class is abstract and has only static members, so it serves as a holder
 * rather than a type to create. Every int field is a compile-time constant, which javac copies
 * into any class that reads it, so changing one here needs those classes recompiled. The arrays,
 * by contrast, are created once when the class initializes and are read through their fields at
 * run time.
 */
package app.ids;

/**
 * Styleable attribute id arrays and the indices of single attributes within them.
 */
public abstract class AttrIds {


	/**
	 * Nothing in the code ties a position constant to a particular array. ATTR_G, ATTR_G3, ATTR_W
	 * and ATTR_l all hold 0, so a number names a slot only together with the array it is used
	 * with. A constant is in range for an array only if it is below that array's length. For
	 * example, 8, the value of ATTR_G0, reaches the ninth entry of the 29-entry STYLEABLE_a. It is
	 * past the end of the 8-entry STYLEABLE_g, where indexing with it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTR_G = 0;
		/**
		 * ATTR_G0 through ATTR_Z0, spread over the groups below, climb one at a time from 8 to 27.
		 * Inserting an element into an array these positions are used with shifts every later
		 * element up by one, and the constants must move with it. For example, inserting at
		 * position 10 moves what was at 10 through 27 to 11 through 28, so ATTR_I0 would then need
		 * 11 to reach the same value.
		 */
		public static final int ATTR_G0 = 8;
		public static final int ATTR_G1 = 9;
		/**
		 * ATTR_G3 through ATTR_P3 run from 0 to 9, and the same suffix starts again at 0 with
		 * ATTR_S3, so a shared suffix does not make two constants differ. Position 0 is in range
		 * for every non-empty array here; only STYLEABLE_d and STYLEABLE_z, which have no entries,
		 * reject it.
		 */
		public static final int ATTR_G3 = 0;
		/**
		 * ATTR_G6 through ATTR_Z6 step from 5 to 24 without a gap. Further runs with this suffix
		 * begin at ATTR_a6 = 5 and at ATTR_f6 = 0.
		 */
		public static final int ATTR_G6 = 5;
		/**
		 * ATTR_G7 through ATTR_Z7 step from 13 to 32. ATTR_a7 and ATTR_b7 then hold 25 and 26, the
		 * same numbers as ATTR_S7 and ATTR_T7. Equal numbers under different names are common in
		 * this class, so only the name shows which use a value serves.
		 */
		public static final int ATTR_G7 = 13;
		/**
		 * ATTR_G8 through ATTR_K8 hold 67 to 71, and 71 is the largest position declared here.
		 * Position 71 needs an array of at least 72 entries. STYLEABLE_s7 has exactly 72, so 71 is
		 * its last slot, while the 29-entry STYLEABLE_a would throw on it.
		 */
		public static final int ATTR_G8 = 67;
	/**
	 * The bare-letter constants ATTR_G through ATTR_R count from 0 to 11. No bare ATTR_S, ATTR_T,
	 * ATTR_U or ATTR_V is declared, and the count restarts at 0 with ATTR_W.
	 */
	public static final int ATTR_H = 1;
		public static final int ATTR_H0 = 9;
		public static final int ATTR_H1 = 10;
		public static final int ATTR_H3 = 1;
		/**
		 * ATTR_H5 and ATTR_L5 both hold 0, so they select the same element of whatever array they
		 * are applied to. Changing one of them leaves the other where it is.
		 */
		public static final int ATTR_H5 = 0;
		public static final int ATTR_H6 = 6;
		public static final int ATTR_H7 = 14;
		public static final int ATTR_H8 = 68;
	public static final int ATTR_I = 2;
		public static final int ATTR_I0 = 10;
		public static final int ATTR_I1 = 11;
		public static final int ATTR_I3 = 2;
		public static final int ATTR_I6 = 7;
		public static final int ATTR_I7 = 15;
		public static final int ATTR_I8 = 69;
	public static final int ATTR_J = 3;
		public static final int ATTR_J0 = 11;
		public static final int ATTR_J1 = 12;
		public static final int ATTR_J3 = 3;
		public static final int ATTR_J6 = 8;
		public static final int ATTR_J7 = 16;
		public static final int ATTR_J8 = 70;
	public static final int ATTR_K = 4;
		public static final int ATTR_K0 = 12;
		public static final int ATTR_K1 = 13;
		public static final int ATTR_K3 = 4;
		public static final int ATTR_K6 = 9;
		public static final int ATTR_K7 = 17;
		public static final int ATTR_K8 = 71;
	public static final int ATTR_L = 5;
		public static final int ATTR_L0 = 13;
		public static final int ATTR_L1 = 14;
		public static final int ATTR_L3 = 5;
		/**
		 * ATTR_L5 through ATTR_U5 run from 0 to 9 one step at a time. ATTR_X5 drops back to 2, and
		 * the lower-case run from ATTR_a5 at 13 climbs to 34 at ATTR_t5.
		 */
		public static final int ATTR_L5 = 0;
		public static final int ATTR_L6 = 10;
		public static final int ATTR_L7 = 18;
	public static final int ATTR_M = 6;
		public static final int ATTR_M0 = 14;
		public static final int ATTR_M1 = 15;
		public static final int ATTR_M3 = 6;
		public static final int ATTR_M5 = 1;
		public static final int ATTR_M6 = 11;
		public static final int ATTR_M7 = 19;
		/**
		 * ATTR_M8, ATTR_N8 and ATTR_O8 hold 0, 1 and 2, far below the 71 of ATTR_K8 just above.
		 * Constants sharing a suffix therefore need not form one sequence.
		 */
		public static final int ATTR_M8 = 0;
	public static final int ATTR_N = 7;
		public static final int ATTR_N0 = 15;
		public static final int ATTR_N1 = 16;
		public static final int ATTR_N3 = 7;
		/**
		 * ATTR_N4 through ATTR_Z4 run from 0 to 12. Later groups restart this suffix at 0 several
		 * times: ATTR_f4, ATTR_i4, ATTR_m4, ATTR_q4 and ATTR_v4 each hold 0.
		 */
		public static final int ATTR_N4 = 0;
		public static final int ATTR_N5 = 2;
		public static final int ATTR_N6 = 12;
		public static final int ATTR_N7 = 20;
		public static final int ATTR_N8 = 1;
	public static final int ATTR_O = 8;
		public static final int ATTR_O0 = 16;
		public static final int ATTR_O1 = 17;
		public static final int ATTR_O3 = 8;
		public static final int ATTR_O4 = 1;
		public static final int ATTR_O5 = 3;
		public static final int ATTR_O6 = 13;
		public static final int ATTR_O7 = 21;
		public static final int ATTR_O8 = 2;
	public static final int ATTR_P = 9;
		public static final int ATTR_P0 = 17;
		public static final int ATTR_P1 = 18;
		public static final int ATTR_P3 = 9;
		public static final int ATTR_P4 = 2;
		public static final int ATTR_P5 = 4;
		public static final int ATTR_P6 = 14;
		public static final int ATTR_P7 = 22;
	public static final int ATTR_Q = 10;
		public static final int ATTR_Q0 = 18;
		public static final int ATTR_Q1 = 19;
		/**
		 * ATTR_Q2 through ATTR_V2 hold 0 to 5, and ATTR_X2 through ATTR_Z2 restart at 0. As a
		 * result, ATTR_Q2 and ATTR_X2 reach the same slot of any one array.
		 */
		public static final int ATTR_Q2 = 0;
		public static final int ATTR_Q4 = 3;
		public static final int ATTR_Q5 = 5;
		public static final int ATTR_Q6 = 15;
		public static final int ATTR_Q7 = 23;
	public static final int ATTR_R = 11;
		public static final int ATTR_R0 = 19;
		public static final int ATTR_R1 = 20;
		public static final int ATTR_R2 = 1;
		public static final int ATTR_R4 = 4;
		public static final int ATTR_R5 = 6;
		public static final int ATTR_R6 = 16;
		public static final int ATTR_R7 = 24;
	/**
	 * This group and the next three open with a suffixed constant because they have no bare-letter
	 * member. Grouping and indentation have no effect on any value; each constant stands alone.
	 */
	public static final int ATTR_S0 = 20;
		public static final int ATTR_S1 = 21;
		public static final int ATTR_S2 = 2;
		/**
		 * ATTR_S3 restarts the third-suffix values at 0 after ATTR_P3 reached 9.
		 */
		public static final int ATTR_S3 = 0;
		public static final int ATTR_S4 = 5;
		public static final int ATTR_S5 = 7;
		public static final int ATTR_S6 = 17;
		public static final int ATTR_S7 = 25;
	public static final int ATTR_T0 = 21;
		public static final int ATTR_T1 = 22;
		public static final int ATTR_T2 = 3;
		public static final int ATTR_T3 = 1;
		public static final int ATTR_T4 = 6;
		public static final int ATTR_T5 = 8;
		public static final int ATTR_T6 = 18;
		public static final int ATTR_T7 = 26;
	public static final int ATTR_U0 = 22;
		public static final int ATTR_U1 = 23;
		public static final int ATTR_U2 = 4;
		public static final int ATTR_U3 = 2;
		public static final int ATTR_U4 = 7;
		public static final int ATTR_U5 = 9;
		public static final int ATTR_U6 = 19;
		public static final int ATTR_U7 = 27;
	public static final int ATTR_V0 = 23;
		public static final int ATTR_V2 = 5;
		public static final int ATTR_V3 = 3;
		public static final int ATTR_V4 = 8;
		public static final int ATTR_V6 = 20;
		public static final int ATTR_V7 = 28;
	/**
	 * ATTR_W starts the bare-letter count over at 0 after ATTR_R at 11. ATTR_W to ATTR_Z hold 0 to
	 * 3, and the next groups carry on with ATTR_a0 at 4 up to ATTR_r0 at 21.
	 */
	public static final int ATTR_W = 0;
		public static final int ATTR_W0 = 24;
		/**
		 * ATTR_W1 and ATTR_X1 hold 0 and 1, although ATTR_U1 just above is 23. This is another
		 * restart within one suffix.
		 */
		public static final int ATTR_W1 = 0;
		public static final int ATTR_W3 = 4;
		public static final int ATTR_W4 = 9;
		public static final int ATTR_W6 = 21;
		public static final int ATTR_W7 = 29;
	public static final int ATTR_X = 1;
		public static final int ATTR_X0 = 25;
		public static final int ATTR_X1 = 1;
		/**
		 * ATTR_X2 holds 0, the same as ATTR_Q2, so the two are interchangeable on any given array.
		 */
		public static final int ATTR_X2 = 0;
		public static final int ATTR_X3 = 6;
		public static final int ATTR_X4 = 10;
		public static final int ATTR_X5 = 2;
		public static final int ATTR_X6 = 22;
		public static final int ATTR_X7 = 30;
	public static final int ATTR_Y = 2;
		public static final int ATTR_Y0 = 26;
		public static final int ATTR_Y2 = 1;
		public static final int ATTR_Y3 = 7;
		public static final int ATTR_Y4 = 11;
		public static final int ATTR_Y5 = 3;
		public static final int ATTR_Y6 = 23;
		public static final int ATTR_Y7 = 31;
	public static final int ATTR_Z = 3;
		public static final int ATTR_Z0 = 27;
		public static final int ATTR_Z2 = 2;
		public static final int ATTR_Z3 = 8;
		public static final int ATTR_Z4 = 12;
		public static final int ATTR_Z5 = 4;
		public static final int ATTR_Z6 = 24;
		public static final int ATTR_Z7 = 32;
	/**
	 * ATTR_a0 carries on the bare zero-suffix count from ATTR_Z at 3, not the ATTR_Z0 run, which
	 * ended at 27. ATTR_a1 at 28 is what follows 27.
	 */
	public static final int ATTR_a0 = 4;
		public static final int ATTR_a1 = 28;
		public static final int ATTR_a3 = 3;
		public static final int ATTR_a4 = 9;
		public static final int ATTR_a5 = 13;
		public static final int ATTR_a6 = 5;
		public static final int ATTR_a7 = 25;
		public static final int ATTR_a8 = 33;
	public static final int ATTR_b0 = 5;
		public static final int ATTR_b1 = 29;
		public static final int ATTR_b3 = 4;
		public static final int ATTR_b4 = 10;
		public static final int ATTR_b5 = 14;
		public static final int ATTR_b6 = 6;
		public static final int ATTR_b7 = 26;
		public static final int ATTR_b8 = 34;
	public static final int ATTR_c0 = 6;
		public static final int ATTR_c1 = 30;
		public static final int ATTR_c3 = 5;
		public static final int ATTR_c5 = 15;
		public static final int ATTR_c8 = 35;
	public static final int ATTR_d0 = 7;
		public static final int ATTR_d1 = 31;
		public static final int ATTR_d3 = 6;
		public static final int ATTR_d5 = 16;
		/**
		 * ATTR_d7 restarts the seventh-suffix values at 0, and they rise to 10 at ATTR_n7. ATTR_r7
		 * and ATTR_t7 each hold 0 again, and ATTR_u7 to ATTR_z7 rise from 1 to 6.
		 */
		public static final int ATTR_d7 = 0;
		public static final int ATTR_d8 = 36;
	public static final int ATTR_e0 = 8;
		public static final int ATTR_e1 = 32;
		public static final int ATTR_e3 = 7;
		public static final int ATTR_e5 = 17;
		public static final int ATTR_e7 = 1;
		public static final int ATTR_e8 = 37;
	public static final int ATTR_f0 = 9;
		public static final int ATTR_f1 = 33;
		public static final int ATTR_f3 = 8;
		/**
		 * ATTR_f4 and ATTR_f6 are both 0 inside one group, so members of the same group can name
		 * the same position. Changing either one leaves the other at 0.
		 */
		public static final int ATTR_f4 = 0;
		public static final int ATTR_f5 = 18;
		public static final int ATTR_f6 = 0;
		public static final int ATTR_f7 = 2;
		public static final int ATTR_f8 = 38;
	public static final int ATTR_g0 = 10;
		public static final int ATTR_g1 = 34;
		public static final int ATTR_g3 = 9;
		public static final int ATTR_g4 = 1;
		public static final int ATTR_g5 = 19;
		public static final int ATTR_g6 = 1;
		public static final int ATTR_g7 = 3;
		public static final int ATTR_g8 = 39;
	public static final int ATTR_h0 = 11;
		public static final int ATTR_h1 = 35;
		public static final int ATTR_h3 = 10;
		public static final int ATTR_h5 = 20;
		public static final int ATTR_h6 = 2;
		public static final int ATTR_h7 = 4;
		public static final int ATTR_h8 = 40;
	public static final int ATTR_i0 = 12;
		public static final int ATTR_i1 = 36;
		public static final int ATTR_i3 = 11;
	/**
	 * ATTR_i4 and ATTR_j4 hold 0 and 1. Their different indentation changes nothing.
	 */
	public static final int ATTR_i4 = 0;
		public static final int ATTR_i5 = 21;
		public static final int ATTR_i6 = 3;
		public static final int ATTR_i7 = 5;
		public static final int ATTR_i8 = 41;
	public static final int ATTR_j0 = 13;
		public static final int ATTR_j1 = 37;
		public static final int ATTR_j3 = 12;
	public static final int ATTR_j4 = 1;
		public static final int ATTR_j5 = 22;
		public static final int ATTR_j6 = 4;
		public static final int ATTR_j7 = 6;
		public static final int ATTR_j8 = 42;
	public static final int ATTR_k0 = 14;
		public static final int ATTR_k1 = 39;
		public static final int ATTR_k3 = 13;
		public static final int ATTR_k5 = 23;
		public static final int ATTR_k6 = 5;
		public static final int ATTR_k7 = 7;
		public static final int ATTR_k8 = 43;
	/**
	 * ATTR_l opens the third of four bare-letter runs that start at 0; the others start at ATTR_G,
	 * ATTR_W and ATTR_w. ATTR_l through ATTR_t hold 0 to 8.
	 */
	public static final int ATTR_l = 0;
		public static final int ATTR_l0 = 15;
		public static final int ATTR_l1 = 40;
		/**
		 * ATTR_l2 and ATTR_m2 hold 0 and 1, and ATTR_p2 below is 0 again. ATTR_u2, ATTR_v2 and
		 * ATTR_w2 later run 0, 1 and 2 once more.
		 */
		public static final int ATTR_l2 = 0;
		public static final int ATTR_l3 = 14;
		public static final int ATTR_l5 = 24;
		public static final int ATTR_l6 = 6;
		public static final int ATTR_l7 = 8;
		public static final int ATTR_l8 = 44;
	public static final int ATTR_m = 1;
		public static final int ATTR_m0 = 16;
		public static final int ATTR_m1 = 41;
		public static final int ATTR_m2 = 1;
		public static final int ATTR_m3 = 15;
		public static final int ATTR_m4 = 0;
		public static final int ATTR_m5 = 25;
		public static final int ATTR_m6 = 7;
		public static final int ATTR_m7 = 9;
		public static final int ATTR_m8 = 45;
	public static final int ATTR_n = 2;
		public static final int ATTR_n0 = 17;
		public static final int ATTR_n3 = 16;
		public static final int ATTR_n4 = 1;
		public static final int ATTR_n5 = 26;
		public static final int ATTR_n6 = 8;
		public static final int ATTR_n7 = 10;
		public static final int ATTR_n8 = 46;
	public static final int ATTR_o = 3;
		public static final int ATTR_o0 = 18;
		public static final int ATTR_o3 = 19;
		public static final int ATTR_o4 = 2;
		public static final int ATTR_o5 = 27;
		public static final int ATTR_o6 = 9;
		public static final int ATTR_o7 = 12;
		public static final int ATTR_o8 = 47;
	public static final int ATTR_p = 4;
		public static final int ATTR_p0 = 19;
		public static final int ATTR_p2 = 0;
		public static final int ATTR_p3 = 20;
		public static final int ATTR_p5 = 30;
		public static final int ATTR_p7 = 14;
		public static final int ATTR_p8 = 48;
	public static final int ATTR_q = 5;
		public static final int ATTR_q0 = 20;
		/**
		 * ATTR_q1 is 0 and ATTR_r1 is 1, while ATTR_m1 a few groups up holds 41. The one-suffix
		 * values therefore restart here as well.
		 */
		public static final int ATTR_q1 = 0;
		public static final int ATTR_q3 = 21;
		public static final int ATTR_q4 = 0;
		public static final int ATTR_q5 = 31;
		public static final int ATTR_q8 = 49;
	public static final int ATTR_r = 6;
		public static final int ATTR_r0 = 21;
		public static final int ATTR_r1 = 1;
		public static final int ATTR_r4 = 1;
		public static final int ATTR_r5 = 32;
		public static final int ATTR_r7 = 0;
		public static final int ATTR_r8 = 50;
	public static final int ATTR_s = 7;
		public static final int ATTR_s0 = 23;
		public static final int ATTR_s3 = 0;
		public static final int ATTR_s4 = 2;
		public static final int ATTR_s5 = 33;
		public static final int ATTR_s8 = 51;
	public static final int ATTR_t = 8;
		public static final int ATTR_t1 = 0;
		public static final int ATTR_t3 = 1;
		public static final int ATTR_t5 = 34;
		public static final int ATTR_t7 = 0;
		public static final int ATTR_t8 = 52;
	/**
	 * ATTR_u1 and ATTR_v1 continue from ATTR_r1 with 1 and 2, and ATTR_x1, ATTR_y1, ATTR_z1 later
	 * run 0, 1, 2 once more.
	 */
	public static final int ATTR_u1 = 1;
		public static final int ATTR_u2 = 0;
		public static final int ATTR_u3 = 2;
		public static final int ATTR_u7 = 1;
		public static final int ATTR_u8 = 53;
	public static final int ATTR_v1 = 2;
		public static final int ATTR_v2 = 1;
		public static final int ATTR_v3 = 3;
		public static final int ATTR_v4 = 0;
		public static final int ATTR_v7 = 2;
		public static final int ATTR_v8 = 54;
	/**
	 * ATTR_w, ATTR_x and ATTR_y hold 0, 1 and 2, the same numbers as ATTR_l, ATTR_m and ATTR_n.
	 */
	public static final int ATTR_w = 0;
		public static final int ATTR_w2 = 2;
		public static final int ATTR_w4 = 1;
		public static final int ATTR_w7 = 3;
		public static final int ATTR_w8 = 55;
	public static final int ATTR_x = 1;
		public static final int ATTR_x1 = 0;
		public static final int ATTR_x3 = 1;
		public static final int ATTR_x4 = 2;
		public static final int ATTR_x6 = 0;
		public static final int ATTR_x7 = 4;
		public static final int ATTR_x8 = 56;
	public static final int ATTR_y = 2;
		public static final int ATTR_y0 = 0;
		public static final int ATTR_y1 = 1;
		public static final int ATTR_y3 = 2;
		public static final int ATTR_y4 = 3;
		public static final int ATTR_y6 = 1;
		public static final int ATTR_y7 = 5;
		public static final int ATTR_y8 = 57;
	/**
	 * ATTR_y0 and ATTR_z0 hold 0 and 1, though ATTR_s0 is 23, another restart of the zero-suffix
	 * values.
	 */
	public static final int ATTR_z0 = 1;
		public static final int ATTR_z1 = 2;
		public static final int ATTR_z3 = 3;
		public static final int ATTR_z4 = 4;
		public static final int ATTR_z6 = 2;
		public static final int ATTR_z7 = 6;
		public static final int ATTR_z8 = 58;
	/**
	 * In these upper-case groups the constants are declared out of numeric and suffix order, for
	 * instance ATTR_A5 = 0, ATTR_A1 = 3, ATTR_A0 = 2. Each takes its own literal, so the order in
	 * which static final ints are declared does not change their values.
	 */
	public static final int ATTR_A5 = 0;
		public static final int ATTR_A1 = 3;
		public static final int ATTR_A3 = 4;
		public static final int ATTR_A7 = 7;
		public static final int ATTR_A0 = 2;
		/**
		 * ATTR_A8 at 59 follows ATTR_z8 at 58 and closes a run that began with ATTR_a8 at 33.
		 * ATTR_B8 through ATTR_F8 then hold 62 to 66, and ATTR_G8 to ATTR_K8 at the top of the
		 * class continue from 67 to 71. Declaration order and numeric order therefore differ.
		 */
		public static final int ATTR_A8 = 59;
	public static final int ATTR_B6 = 0;
		public static final int ATTR_B0 = 3;
		public static final int ATTR_B3 = 6;
		public static final int ATTR_B1 = 4;
		public static final int ATTR_B7 = 8;
		public static final int ATTR_B8 = 62;
	public static final int ATTR_C6 = 1;
		public static final int ATTR_C0 = 4;
		public static final int ATTR_C3 = 7;
		public static final int ATTR_C7 = 9;
		public static final int ATTR_C8 = 63;
		public static final int ATTR_C1 = 5;
	public static final int ATTR_D0 = 5;
		public static final int ATTR_D1 = 6;
		public static final int ATTR_D6 = 2;
		public static final int ATTR_D3 = 8;
		public static final int ATTR_D7 = 10;
		public static final int ATTR_D8 = 64;
	public static final int ATTR_E0 = 6;
		public static final int ATTR_E6 = 3;
		public static final int ATTR_E1 = 7;
		public static final int ATTR_E3 = 9;
		public static final int ATTR_E7 = 11;
		public static final int ATTR_E8 = 65;
	public static final int ATTR_F0 = 7;
		/**
		 * ATTR_F5 holds 0, like ATTR_A5 and ATTR_B6 at the heads of the previous groups.
		 */
		public static final int ATTR_F5 = 0;
		public static final int ATTR_F6 = 4;
		public static final int ATTR_F8 = 66;
		public static final int ATTR_F1 = 8;
		public static final int ATTR_F7 = 12;
    /**
     * Has 29 entries, so positions 0 to 28 are valid; all values are above 2.13 billion and rise
     * from first to last, still below the int maximum of 2147483647. Its first two values also
     * begin STYLEABLE_e. However, 2130969104 sits at position 13 here and at 3 there, so a
     * position found for one array cannot be reused on the other.
     */
    public static final int[] STYLEABLE_a = new int[]{
		2130968645, 2130968652, 2130968653, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863,
		2130968864, 2130968935, 2130968954, 2130968955, 2130968986, 2130969104, 2130969112, 2130969118,
		2130969119, 2130969123, 2130969140, 2130969162, 2130969292, 2130969420, 2130969469, 2130969476,
		2130969477, 2130969597, 2130969601, 2130969732, 2130969746 };
    /**
     * A one-entry array, so only position 0 is valid. Its value, 16842931, is also the first entry
     * of STYLEABLE_f2, STYLEABLE_K2 and STYLEABLE_M4, so position 0 reads it from all four.
     */
    public static final int[] STYLEABLE_b = new int[]{
		16842931 };
    /**
     * Also one entry. 16843071 appears again at position 0 of STYLEABLE_v0 but at position 11 of
     * STYLEABLE_a2.
     */
    public static final int[] STYLEABLE_c = new int[]{
		16843071 };
    /**
     * Holds no entries and has length 0. Indexing it with any position, 0 included, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] STYLEABLE_d = new int[]{ };
    /**
     * Six entries, positions 0 to 5. Every value here also occurs in STYLEABLE_a except 2130968792
     * at position 2. For example, 2130969601 is at position 4 here and at 26 there, and 2130969746
     * is at 5 here and at 28 there.
     */
    public static final int[] STYLEABLE_e = new int[]{
		2130968645, 2130968652, 2130968792, 2130969104, 2130969601, 2130969746 };
    /**
     * Two entries, so only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_f = new int[]{
		2130969013, 2130969146 };
    /**
     * Eight entries, positions 0 to 7. The single value below 17 million comes first and the seven
     * larger ones follow in rising order.
     */
    public static final int[] STYLEABLE_g = new int[]{
		16842994, 2130968709, 2130968712, 2130969281, 2130969282, 2130969416, 2130969541, 2130969549 };
    /**
     * Six entries identical, value for value and position for position, to STYLEABLE_r6, so a
     * position reads the same value from either. They are separate array objects, so writing an
     * element of one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_h = new int[]{
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    /**
     * Two entries. 16843161 is at position 1 here, at position 0 of STYLEABLE_j, and is the only
     * entry of STYLEABLE_s6.
     */
    public static final int[] STYLEABLE_i = new int[]{
		16842960, 16843161 };
    public static final int[] STYLEABLE_j = new int[]{
		16843161, 16843849, 16843850, 16843851 };
    /**
     * Nine entries, positions 0 to 8, of which the first three are below 17 million.
     */
    public static final int[] STYLEABLE_k = new int[]{
		16842964, 16843919, 16844096, 2130968986, 2130969014, 2130969270, 2130969271, 2130969272,
		2130969587 };
    /**
     * Four entries in rising order, positions 0 to 3.
     */
    public static final int[] STYLEABLE_u = new int[]{
		2130969578, 2130969579, 2130969583, 2130969584 };
    public static final int[] STYLEABLE_v = new int[]{
		2130969266, 2130969267, 2130969268 };
    /**
     * Empty like STYLEABLE_d, with the same out-of-range result for any position.
     */
    public static final int[] STYLEABLE_z = new int[]{ };
    /**
     * Four entries here and four in STYLEABLE_B. In each, only the first value is below 17
     * million.
     */
    public static final int[] STYLEABLE_A = new int[]{
		16843033, 2130969567, 2130969729, 2130969730 };
    public static final int[] STYLEABLE_B = new int[]{
		16843074, 2130969725, 2130969726, 2130969727 };
    /**
     * Seven entries, all below 17 million, so unlike STYLEABLE_a it holds none of the large
     * values.
     */
    public static final int[] STYLEABLE_C = new int[]{
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    /**
     * 22 entries, positions 0 to 21. Its last values, 2130969082, 2130969091, 2130969644 and
     * 2130969699, also end STYLEABLE_c7, where they sit at 12 to 15 instead of 16, 17, 20 and 21
     * here.
     */
    public static final int[] STYLEABLE_D = new int[]{
		16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968967, 2130968968,
		2130968969, 2130968970, 2130968972, 2130968973, 2130968974, 2130968975, 2130968990, 2130969046,
		2130969082, 2130969091, 2130969188, 2130969274, 2130969644, 2130969699 };
    /**
     * Two values below 17 million open the array, and the larger values follow in strictly rising
     * order. No value repeats, so a value has exactly one position here. The order also lets
     * java.util.Arrays.binarySearch find it, which needs ascending input.
     */
    public static final int[] STYLEABLE_E = new int[]{
		16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
		2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
		2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
		2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
		2130968609, 2130968610, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968637,
		2130968682, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968713, 2130968714,
		2130968740, 2130968751, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811,
		2130968812, 2130968831, 2130968833, 2130968843, 2130968874, 2130968951, 2130968952, 2130968953,
		2130968957, 2130968962, 2130968979, 2130968980, 2130968983, 2130968984, 2130968985, 2130969118,
		2130969134, 2130969277, 2130969278, 2130969279, 2130969280, 2130969283, 2130969284, 2130969285,
		2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969446, 2130969447,
		2130969448, 2130969468, 2130969470, 2130969484, 2130969486, 2130969487, 2130969488, 2130969514,
		2130969515, 2130969516, 2130969517, 2130969559, 2130969560, 2130969609, 2130969667, 2130969669,
		2130969670, 2130969671, 2130969673, 2130969674, 2130969675, 2130969676, 2130969687, 2130969688,
		2130969749, 2130969750, 2130969752, 2130969753, 2130969790, 2130969804, 2130969805, 2130969806,
		2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813 };
    /**
     * Twelve entries, all above 2.13 billion.
     */
    public static final int[] STYLEABLE_F = new int[]{
		2130968646, 2130968656, 2130968657, 2130968659, 2130968660, 2130968661, 2130969120, 2130969121,
		2130969348, 2130969426, 2130969788, 2130969789 };
    /**
     * Nine entries, positions 0 to 8, with one value below 17 million at the front.
     */
    public static final int[] STYLEABLE_S = new int[]{
		16843065, 2130969109, 2130969141, 2130969360, 2130969534, 2130969536, 2130969761, 2130969764,
		2130969769 };
    /**
     * Seventeen entries. 2130969439 sits at position 13 here, at 17 in STYLEABLE_V and at 3 in
     * STYLEABLE_C2, so one value can have a different position in each array that holds it.
     */
    public static final int[] STYLEABLE_T = new int[]{
		2130968615, 2130968654, 2130968986, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036,
		2130969037, 2130969038, 2130969113, 2130969356, 2130969419, 2130969439, 2130969441, 2130969442,
		2130969498 };
    public static final int[] STYLEABLE_U = new int[]{
		16843072, 2130968849, 2130969156 };
    /**
     * 24 entries. Positions 14 to 20 hold exactly the seven values of STYLEABLE_C2 in the same
     * order, so position p of STYLEABLE_C2 matches position p + 14 here; for p = 3 that gives 17.
     */
    public static final int[] STYLEABLE_V = new int[]{
		16843039, 16843040, 16843840, 2130968654, 2130968668, 2130968669, 2130968670, 2130968671,
		2130968672, 2130968674, 2130968675, 2130968676, 2130968677, 2130969098, 2130969297, 2130969298,
		2130969299, 2130969439, 2130969441, 2130969442, 2130969445, 2130969521, 2130969529, 2130969533 };
    public static final int[] STYLEABLE_t0 = new int[]{
		2130968621 };
    public static final int[] STYLEABLE_u0 = new int[]{
		2130969483, 2130969532 };
    /**
     * Thirteen entries; 16843071 and 16843072 open it at positions 0 and 1.
     */
    public static final int[] STYLEABLE_v0 = new int[]{
		16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723,
		2130968865, 2130968866, 2130968868, 2130968869, 2130968871 };
    /**
     * Four entries, the first below 17 million.
     */
    public static final int[] STYLEABLE_w0 = new int[]{
		16843016, 2130968737, 2130968738, 2130968739 };
    /**
     * 42 entries, positions 0 to 41; the first seven are below 17 million.
     */
    public static final int[] STYLEABLE_x0 = new int[]{
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744,
		2130968748, 2130968749, 2130968752, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758,
		2130968759, 2130968760, 2130968761, 2130968762, 2130968767, 2130968768, 2130968769, 2130968771,
		2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130969002,
		2130969110, 2130969124, 2130969128, 2130969500, 2130969521, 2130969529, 2130969538, 2130969689,
		2130969704 };
    /**
     * Seven entries. 2130969518 and 2130969551 sit at positions 4 and 6 here and at 2 and 3 in
     * STYLEABLE_r3.
     */
    public static final int[] STYLEABLE_n1 = new int[]{
		2130968742, 2130968763, 2130968764, 2130968765, 2130969518, 2130969550, 2130969551 };
    public static final int[] STYLEABLE_o1 = new int[]{
		2130969142, 2130969144, 2130969145 };
    public static final int[] STYLEABLE_p1 = new int[]{
		2130968781, 2130968784 };
    public static final int[] STYLEABLE_s1 = new int[]{
		2130968782, 2130969328, 2130969519 };
    /**
     * 24 entries, all above 2.13 billion.
     */
    public static final int[] STYLEABLE_w1 = new int[]{
		2130968796, 2130968797, 2130968798, 2130968872, 2130969016, 2130969017, 2130969018, 2130969019,
		2130969020, 2130969021, 2130969022, 2130969023, 2130969031, 2130969093, 2130969351, 2130969508,
		2130969510, 2130969588, 2130969732, 2130969734, 2130969735, 2130969742, 2130969745, 2130969748 };
    public static final int[] STYLEABLE_V1 = new int[]{
		2130969197, 2130969198 };
    public static final int[] STYLEABLE_Y1 = new int[]{
		16843173, 16843551, 16844359, 2130968622, 2130969184 };
    /**
     * Four entries sharing their first two values with STYLEABLE_R3. 2130968715 is at position 2
     * here, at 5 in STYLEABLE_R3 and at 0 in STYLEABLE_e4.
     */
    public static final int[] STYLEABLE_Z1 = new int[]{
		16843015, 2130968706, 2130968715, 2130968716 };
    /**
     * Matches STYLEABLE_d2 through position 12, but STYLEABLE_d2 inserts 16843189 and 16843190
     * next. So 16843551 is at position 13 here and 15 there. The offset between the arrays starts
     * at two and changes further on where they differ again.
     */
    public static final int[] STYLEABLE_a2 = new int[]{
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968628,
		2130968663, 2130968664, 2130968665, 2130968736, 2130968854, 2130968855, 2130968966, 2130969062,
		2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070,
		2130969071, 2130969072, 2130969073, 2130969074, 2130969076, 2130969077, 2130969078, 2130969079,
		2130969080, 2130969100, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
		2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
		2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
		2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
		2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
		2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
		2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
		2130969257, 2130969261, 2130969269, 2130969410, 2130969411, 2130969454, 2130969461, 2130969466,
		2130969478, 2130969479, 2130969480, 2130969772, 2130969774, 2130969776, 2130969795 };
    /**
     * Starts with 16842948 like STYLEABLE_a2 and STYLEABLE_d2, but its second value, 16842965,
     * differs from their 16842960, so its positions diverge from theirs from 1 onward.
     */
    public static final int[] STYLEABLE_b2 = new int[]{
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
		16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
		16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968663, 2130968664, 2130968665,
		2130968736, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968851, 2130968854,
		2130968855, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
		2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969076, 2130969077,
		2130969078, 2130969079, 2130969080, 2130969100, 2130969191, 2130969202, 2130969203, 2130969204,
		2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
		2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
		2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
		2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
		2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
		2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
		2130969254, 2130969255, 2130969256, 2130969257, 2130969261, 2130969262, 2130969269 };
    public static final int[] STYLEABLE_c2 = new int[]{
		2130968857, 2130969465 };
    /**
     * Besides the offset against STYLEABLE_a2 noted there, this array holds values that
     * STYLEABLE_a2 lacks, such as 2130968850 and 2130968950.
     */
    public static final int[] STYLEABLE_d2 = new int[]{
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130968625, 2130968628, 2130968663, 2130968664, 2130968665, 2130968736, 2130968850, 2130968854,
		2130968855, 2130968950, 2130968966, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
		2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
		2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969100, 2130969202, 2130969203,
		2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
		2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
		2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
		2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
		2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244, 2130969245,
		2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
		2130969255, 2130969256, 2130969257, 2130969261, 2130969269, 2130969410, 2130969411, 2130969454,
		2130969461, 2130969466, 2130969480, 2130969774, 2130969776 };
    public static final int[] STYLEABLE_e2 = new int[]{
		2130969183, 2130969586 };
    public static final int[] STYLEABLE_f2 = new int[]{
		16842931, 2130969194, 2130969195, 2130969196, 2130969248, 2130969259, 2130969260 };
    /**
     * Eleven entries, positions 0 to 10.
     */
    public static final int[] STYLEABLE_g2 = new int[]{
		2130968635, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936,
		2130968937, 2130968938, 2130969358 };
    public static final int[] STYLEABLE_h2 = new int[]{
		2130968633, 2130968634, 2130968662, 2130968804, 2130968971, 2130969097, 2130969558, 2130969710 };
    /**
     * One entry, 2130968986, which is also at position 12 of STYLEABLE_a, 3 of STYLEABLE_k and 1
     * of STYLEABLE_j2.
     */
    public static final int[] STYLEABLE_i2 = new int[]{
		2130968986 };
    public static final int[] STYLEABLE_j2 = new int[]{
		2130968795, 2130968986, 2130969024, 2130969025, 2130969110, 2130969538, 2130969542 };
    public static final int[] STYLEABLE_k2 = new int[]{
		2130968666, 2130968667 };
    /**
     * Seventeen entries, one below 17 million at position 0.
     */
    public static final int[] STYLEABLE_n2 = new int[]{
		16842766, 2130968654, 2130968655, 2130968681, 2130968986, 2130969002, 2130969039, 2130969040,
		2130969110, 2130969122, 2130969350, 2130969475, 2130969500, 2130969521, 2130969529, 2130969538,
		2130969783 };
    /**
     * A single entry equal to the first entry of STYLEABLE_k2.
     */
    public static final int[] STYLEABLE_o2 = new int[]{
		2130968666 };
    public static final int[] STYLEABLE_q2 = new int[]{
		2130969173, 2130969275 };
    /**
     * Seven consecutive integers, so the position of a value is that value minus 2130969083;
     * 2130969086 is at position 3.
     */
    public static final int[] STYLEABLE_r2 = new int[]{
		2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089 };
    public static final int[] STYLEABLE_s2 = new int[]{
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969081, 2130969090, 2130969091, 2130969092,
		2130969781 };
    public static final int[] STYLEABLE_t2 = new int[]{
		16843017, 16843264, 2130969095 };
    /**
     * Three entries against two in STYLEABLE_y2. 16842961 is at position 2 here but at 1 there,
     * because 16842960 sits between it and 16842755 only here.
     */
    public static final int[] STYLEABLE_x2 = new int[]{
		16842755, 16842960, 16842961 };
    public static final int[] STYLEABLE_y2 = new int[]{
		16842755, 16842961 };
    /**
     * Twelve entries, all below 17 million.
     */
    public static final int[] STYLEABLE_z2 = new int[]{
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051 };
    public static final int[] STYLEABLE_A2 = new int[]{
		16843173, 16844052 };
    public static final int[] STYLEABLE_B2 = new int[]{
		2130968624, 2130968678, 2130968700, 2130968873, 2130968926, 2130969135, 2130969136, 2130969137,
		2130969138, 2130969437, 2130969502, 2130969503, 2130969506, 2130969797 };
    /**
     * Seven entries, repeated in the same order at positions 14 to 20 of STYLEABLE_V.
     */
    public static final int[] STYLEABLE_C2 = new int[]{
		2130969297, 2130969298, 2130969299, 2130969439, 2130969441, 2130969442, 2130969445 };
    /**
     * Nineteen entries, positions 0 to 18, the first twelve below 17 million.
     */
    public static final int[] STYLEABLE_D2 = new int[]{
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130968928, 2130969096, 2130969410, 2130969412, 2130969772, 2130969774,
		2130969776 };
    /**
     * 21 entries. The first sixteen match STYLEABLE_G2 position for position, but STYLEABLE_G2
     * puts 2130969798 at 16. So 2130969799 is at 16 here and 17 there, and every later shared
     * value is one position further on in STYLEABLE_G2.
     */
    public static final int[] STYLEABLE_E2 = new int[]{
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968928, 2130969096, 2130969410, 2130969412, 2130969774, 2130969776, 2130969799,
		2130969800, 2130969801, 2130969802, 2130969803 };
    public static final int[] STYLEABLE_F2 = new int[]{
		2130968928, 2130968966, 2130969096, 2130969181, 2130969412, 2130969454, 2130969456, 2130969457,
		2130969458, 2130969459, 2130969552, 2130969774 };
    public static final int[] STYLEABLE_G2 = new int[]{
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968928, 2130969096, 2130969410, 2130969412, 2130969774, 2130969776, 2130969798,
		2130969799, 2130969800, 2130969801, 2130969802 };
    /**
     * Thirteen entries, all above 2.13 billion.
     */
    public static final int[] STYLEABLE_H2 = new int[]{
		2130969096, 2130969412, 2130969413, 2130969414, 2130969428, 2130969430, 2130969431, 2130969778,
		2130969779, 2130969780, 2130969792, 2130969793, 2130969794 };
    public static final int[] STYLEABLE_I2 = new int[]{
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130968663, 2130968664, 2130968665, 2130968736, 2130968854, 2130968855, 2130969100, 2130969202,
		2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
		2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
		2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
		2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
		2130969235, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
		2130969244, 2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252,
		2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969261, 2130969269, 2130969349,
		2130969353, 2130969359, 2130969363 };
    public static final int[] STYLEABLE_J2 = new int[]{
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968955, 2130968960, 2130969354, 2130969537 };
    public static final int[] STYLEABLE_K2 = new int[]{
		16842931, 16842996, 16842997, 16843137 };
    public static final int[] STYLEABLE_L2 = new int[]{
		2130969139, 2130969143 };
    public static final int[] STYLEABLE_M2 = new int[]{
		16843436, 16843437 };
    public static final int[] STYLEABLE_N2 = new int[]{
		2130968647, 2130968648, 2130968649, 2130968650 };
    /**
     * Six consecutive integers from 2130969300, so a value minus 2130969300 gives its position.
     */
    public static final int[] STYLEABLE_O2 = new int[]{
		2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305 };
    public static final int[] STYLEABLE_P2 = new int[]{
		16843296, 16843916, 2130969545, 2130969546, 2130969547, 2130969548 };
    /**
     * 22 entries. 16843191 to 16843194 sit at positions 1 to 4 here and at 0 to 3 in STYLEABLE_F3.
     */
    public static final int[] STYLEABLE_W2 = new int[]{
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655, 2130968882,
		2130968986, 2130969123, 2130969125, 2130969126, 2130969127, 2130969129, 2130969130, 2130969500,
		2130969521, 2130969529, 2130969589, 2130969590, 2130969747 };
    public static final int[] STYLEABLE_r3 = new int[]{
		16842766, 2130968741, 2130969518, 2130969551 };
    public static final int[] STYLEABLE_w3 = new int[]{
		16843277, 2130968939, 2130968940, 2130968941, 2130968942, 2130969425, 2130969485, 2130969814,
		2130969815, 2130969816 };
    public static final int[] STYLEABLE_F3 = new int[]{
		16843191, 16843192, 16843193, 16843194, 2130969154, 2130969166, 2130969167, 2130969174,
		2130969175, 2130969179 };
    public static final int[] STYLEABLE_Q3 = new int[]{
		16843237, 2130968720, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969500,
		2130969521, 2130969529, 2130969580, 2130969589, 2130969590 };
    public static final int[] STYLEABLE_R3 = new int[]{
		16843015, 2130968706, 2130968708, 2130968710, 2130968711, 2130968715, 2130968735, 2130968750,
		2130969003, 2130969010, 2130969786 };
    public static final int[] STYLEABLE_c4 = new int[]{
		2130969581, 2130969582 };
    public static final int[] STYLEABLE_d4 = new int[]{
		2130968956, 2130968958, 2130968959, 2130968961, 2130969189 };
    public static final int[] STYLEABLE_e4 = new int[]{
		2130968715, 2130969786 };
    public static final int[] STYLEABLE_h4 = new int[]{
		2130969521, 2130969529 };
    public static final int[] STYLEABLE_k4 = new int[]{
		2130969713, 2130969714, 2130969715, 2130969765, 2130969766, 2130969767 };
    /**
     * Differs from STYLEABLE_p4 only at position 0, so positions 1 and 2 read the same values from
     * both.
     */
    public static final int[] STYLEABLE_l4 = new int[]{
		16843958, 16844159, 2130969274 };
    public static final int[] STYLEABLE_p4 = new int[]{
		16842804, 16844159, 2130969274 };
    public static final int[] STYLEABLE_t4 = new int[]{
		2130968783, 2130969182 };
    public static final int[] STYLEABLE_u4 = new int[]{
		2130969293, 2130969295, 2130969419, 2130969598, 2130969733 };
    /**
     * Six entries. Four of them, 16842766, 16842960, 16843156 and 16843230, also open STYLEABLE_B4
     * but sit one place later there (1, 2, 4, 5 against 0, 1, 2, 3 here), because 16842754 leads
     * that array.
     */
    public static final int[] STYLEABLE_A4 = new int[]{
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    /**
     * 23 entries, positions 0 to 22, thirteen of them below 17 million.
     */
    public static final int[] STYLEABLE_B4 = new int[]{
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968858,
		2130969129, 2130969130, 2130969427, 2130969535, 2130969755 };
    public static final int[] STYLEABLE_C4 = new int[]{
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969474, 2130969591 };
    /**
     * Six consecutive integers from 2130969364, so a value minus 2130969364 gives its position.
     */
    public static final int[] STYLEABLE_D4 = new int[]{
		2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369 };
    public static final int[] STYLEABLE_E4 = new int[]{
		2130968625, 2130968628, 2130968966, 2130969409, 2130969411, 2130969454, 2130969478, 2130969479,
		2130969480, 2130969774 };
    public static final int[] STYLEABLE_F4 = new int[]{
		2130969429, 2130969432 };
    public static final int[] STYLEABLE_G4 = new int[]{
		2130968631, 2130968927, 2130969191, 2130969370, 2130969410, 2130969539 };
    public static final int[] STYLEABLE_H4 = new int[]{
		2130968943, 2130969192 };
    public static final int[] STYLEABLE_I4 = new int[]{
		2130969641, 2130969642, 2130969643 };
    public static final int[] STYLEABLE_J4 = new int[]{
		16843093, 16843097, 16843173, 2130969296, 2130969521 };
    public static final int[] STYLEABLE_K4 = new int[]{
		2130968654, 2130968986, 2130969152, 2130969153, 2130969158, 2130969159, 2130969163, 2130969164,
		2130969165, 2130969177, 2130969178, 2130969179, 2130969187, 2130969355 };
    public static final int[] STYLEABLE_L4 = new int[]{
		2130969103, 2130969161, 2130969357, 2130969439, 2130969445 };
    /**
     * 35 entries, positions 0 to 34, with four values below 17 million at the front.
     */
    public static final int[] STYLEABLE_M4 = new int[]{
		16842931, 16842964, 16842973, 16843039, 2130968684, 2130968958, 2130968959, 2130968977,
		2130968986, 2130969103, 2130969153, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160,
		2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
		2130969176, 2130969179, 2130969180, 2130969355, 2130969521, 2130969529, 2130969592, 2130969593,
		2130969594, 2130969595, 2130969756 };
    public static final int[] STYLEABLE_u5 = new int[]{
		2130968780, 2130969640 };
    public static final int[] STYLEABLE_v5 = new int[]{
		2130968636, 2130968963, 2130968964, 2130968965, 2130969273, 2130969345, 2130969352, 2130969415,
		2130969423, 2130969434, 2130969501, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566,
		2130969757, 2130969758, 2130969759 };
    public static final int[] STYLEABLE_w5 = new int[]{
		16843126, 16843465, 2130969436 };
    public static final int[] STYLEABLE_x5 = new int[]{
		2130969577 };
    public static final int[] STYLEABLE_y5 = new int[]{
		16842972, 16843551, 2130969236, 2130969410, 2130969795 };
    public static final int[] STYLEABLE_z5 = new int[]{
		2130969328 };
    public static final int[] STYLEABLE_B5 = new int[]{
		2130969361, 2130969787 };
    public static final int[] STYLEABLE_C5 = new int[]{
		2130969438, 2130969444 };
    public static final int[] STYLEABLE_D5 = new int[]{
		16842948, 16842987, 16842993, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045,
		2130969193, 2130969499, 2130969557, 2130969568 };
    public static final int[] STYLEABLE_E5 = new int[]{
		2130969147 };
    public static final int[] STYLEABLE_G5 = new int[]{
		2130968673 };
    public static final int[] STYLEABLE_I5 = new int[]{
		16842804, 16843087, 16843088, 2130968944, 2130968946, 2130968986, 2130969094, 2130969111,
		2130969419, 2130969589, 2130969590, 2130969731 };
    /**
     * 27 entries, positions 0 to 26.
     */
    public static final int[] STYLEABLE_J5 = new int[]{
		16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626, 2130968627,
		2130968638, 2130968785, 2130968848, 2130968945, 2130969099, 2130969103, 2130969111, 2130969131,
		2130969190, 2130969481, 2130969482, 2130969511, 2130969512, 2130969513, 2130969596, 2130969605,
		2130969785, 2130969796 };
    public static final int[] STYLEABLE_K5 = new int[]{
		2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968883, 2130968884, 2130968885,
		2130968886, 2130968887 };
    /**
     * Eleven entries. 2130968868 is at position 3 here and at 10 in STYLEABLE_v0.
     */
    public static final int[] STYLEABLE_V5 = new int[]{
		2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130969521,
		2130969529, 2130969589, 2130969590 };
    public static final int[] STYLEABLE_W5 = new int[]{
		16843039, 16843040, 16843840, 2130968654, 2130968668, 2130968876, 2130969521, 2130969529 };
    public static final int[] STYLEABLE_c6 = new int[]{
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969101, 2130969102, 2130969185, 2130969186,
		2130969362, 2130969711, 2130969712, 2130969716, 2130969717, 2130969718, 2130969722, 2130969723,
		2130969724, 2130969728, 2130969761, 2130969762, 2130969763, 2130969768 };
    public static final int[] STYLEABLE_d6 = new int[]{
		2130969554, 2130969555, 2130969556 };
    public static final int[] STYLEABLE_e6 = new int[]{
		16843039, 2130968612, 2130968629, 2130968651, 2130968654, 2130968655, 2130968986, 2130969346,
		2130969521, 2130969529 };
    public static final int[] STYLEABLE_p6 = new int[]{
		16842930, 16843126, 16843131, 16843362, 2130969469 };
    public static final int[] STYLEABLE_q6 = new int[]{
		16842960, 2130968856 };
    /**
     * Same six values as STYLEABLE_h in the same order; see the note there.
     */
    public static final int[] STYLEABLE_r6 = new int[]{
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] STYLEABLE_s6 = new int[]{
		16843161 };
    public static final int[] STYLEABLE_t6 = new int[]{
		2130968947 };
    public static final int[] STYLEABLE_u6 = new int[]{
		16843044, 16843045, 16843074, 2130969540, 2130969561, 2130969607, 2130969608, 2130969610,
		2130969719, 2130969720, 2130969721, 2130969760, 2130969770, 2130969771 };
    public static final int[] STYLEABLE_v6 = new int[]{
		2130969786 };
    public static final int[] STYLEABLE_w6 = new int[]{
		16842754, 16842994, 16843087 };
    /**
     * 27 entries, all above 2.13 billion, positions 0 to 26.
     */
    public static final int[] STYLEABLE_A6 = new int[]{
		2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618,
		2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626,
		2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969634, 2130969635,
		2130969637, 2130969638, 2130969639 };
    /**
     * Sixteen entries. The last four are shared with STYLEABLE_D, whose note gives the matching
     * positions.
     */
    public static final int[] STYLEABLE_c7 = new int[]{
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130969082, 2130969091, 2130969644, 2130969699 };
    public static final int[] STYLEABLE_q7 = new int[]{
		2130969694 };
    /**
     * 72 entries, positions 0 to 71, the largest range any position constant here needs; ATTR_K8
     * at 71 would be its last slot.
     */
    public static final int[] STYLEABLE_s7 = new int[]{
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968689, 2130968690,
		2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698,
		2130968699, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968992,
		2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969004,
		2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969015,
		2130969105, 2130969106, 2130969107, 2130969108, 2130969114, 2130969115, 2130969116, 2130969117,
		2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969462, 2130969463, 2130969464,
		2130969471, 2130969472, 2130969473, 2130969521, 2130969529, 2130969570, 2130969571, 2130969572,
		2130969573, 2130969574, 2130969575, 2130969576, 2130969602, 2130969603, 2130969604 };
    public static final int[] STYLEABLE_L8 = new int[]{
		16842804, 2130969000, 2130969001 };
    /**
     * 30 entries. 2130968859 to 2130968864 sit at positions 5 to 10 here but at 3 to 8 in
     * STYLEABLE_a.
     */
    public static final int[] STYLEABLE_P8 = new int[]{
		16842927, 16843072, 2130968707, 2130968793, 2130968794, 2130968859, 2130968860, 2130968861,
		2130968862, 2130968863, 2130968864, 2130969292, 2130969294, 2130969347, 2130969355, 2130969417,
		2130969418, 2130969469, 2130969597, 2130969599, 2130969600, 2130969732, 2130969736, 2130969737,
		2130969738, 2130969739, 2130969740, 2130969741, 2130969743, 2130969744 };
    public static final int[] STYLEABLE_Q8 = new int[]{
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968654 };
    public static final int[] STYLEABLE_R8 = new int[]{
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130969772 };
    public static final int[] STYLEABLE_S8 = new int[]{
		16842960, 2130968644, 2130968852, 2130968853, 2130968981, 2130969192, 2130969407, 2130969454,
		2130969569, 2130969773, 2130969775 };
    public static final int[] STYLEABLE_T8 = new int[]{
		2130968856, 2130969494, 2130969495, 2130969496, 2130969497 };
    public static final int[] STYLEABLE_U8 = new int[]{
		16842752, 16842970, 2130969440, 2130969443, 2130969709 };
    public static final int[] STYLEABLE_V8 = new int[]{
		16842964, 2130968654, 2130968655 };
    public static final int[] STYLEABLE_W8 = new int[]{
		16842948 };
    /**
     * Three entries, the last array declared. 16842994 is at position 1 here, at 0 in STYLEABLE_g
     * and at 1 in STYLEABLE_w6.
     */
    public static final int[] STYLEABLE_X8 = new int[]{
		16842960, 16842994, 16842995 };
}
