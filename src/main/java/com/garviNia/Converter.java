/*
 * Holds one static table of doubles that initialise fills in place; the first index picks a
 * quantity category (0 to 12, named in the comments) and the second a unit within it. The array is
 * created at class load, so reading it before initialise returns 0.0 everywhere. initialise only
 * writes slots and never clears them, so a repeat call rewrites the same numbers. Each filled row
 * has at least one entry equal to 1, for example values[0][8] for length and values[4][11] for
 * time.
 */
package com.garviNia;

class Converter {

    // Conversion factors, indexed by category and unit
    public static double[][] values = new double[30][50];

    /**
     * Rows 0 to 12 are filled to different widths, from 4 entries for temperature up to 29 for
     * energy. Every other slot of the 30 by 50 array, including all of rows 13 to 29, keeps 0.0,
     * so a lookup past a row's last assigned index yields zero rather than an exception.
     */
    public static void initialise() {
        // Length (0)
        values[0][0] = 0.01;
        values[0][1] = 10;
        values[0][2] = 0.3048;
        values[0][3] = 201.168;
        values[0][4] = 100;
        values[0][5] = 0.0254;
        values[0][6] = 1000;
        values[0][7] = 9.4605284049E15;
        values[0][8] = 1;
        values[0][9] = 1e-6;
        values[0][10] = 2.54e-5;
        values[0][11] = 1609.344;
        values[0][12] = 1e-3;
        values[0][13] = 1e-9;
        values[0][14] = 1852;
        values[0][15] = 3.0857292644E16;
        values[0][16] = 0.9144;

        // Mass (1)
        values[1][0] = 2e-4;
        // Mass uses indices 0 to 15, and a factor can repeat under two indices, as 1000 does at
        // values[1][4] and values[1][15], so the index, not the number, tells units apart.
        values[1][1] = 6.479891e-5;
        values[1][2] = 0.001;
        values[1][3] = 1;
        values[1][4] = 1000;
        values[1][5] = 1e-9;
        values[1][6] = 1e-6;
        values[1][7] = 0.028349523125;
        values[1][8] = 0.031103475;
        values[1][9] = 0.00155517384;
        values[1][10] = 0.45359237;
        values[1][11] = 0.3732417;
        values[1][12] = 6.35029318;
        values[1][13] = 1016.0469088;
        values[1][14] = 907.18474;
        values[1][15] = 1000;

        // Area (2)
        values[2][0] = 4046.8564224;
        values[2][1] = 1e-4;
        values[2][2] = 0.09290304;
        values[2][3] = 10000;
        values[2][4] = 0.00064516;
        values[2][5] = 1e6;
        values[2][6] = 1;
        values[2][7] = 2.5899881103e6;
        values[2][8] = 1e-6;
        values[2][9] = 0.83612736;

        // Volume (3)
        values[3][0] = 1e-6;
        // Indices 0, 1 and 12 of the volume row all hold 1e-6, another case where separate indices
        // share one factor.
        values[3][1] = 1e-6;
        values[3][2] = 0.028316846592;
        values[3][3] = 1.6387064e-5;
        values[3][4] = 1;
        values[3][5] = 0.76455485798;
        values[3][6] = 2.365882365e-4;
        values[3][7] = 3.6966911953e-6;
        values[3][8] = 5e-8;
        values[3][9] = 3.785411784e-3;
        values[3][10] = 4.54609e-3;
        values[3][11] = 1e-3;
        values[3][12] = 1e-6;
        values[3][13] = 6.1611519922e-8;
        values[3][14] = 2.9573529563e-5;
        values[3][15] = 2.84130625e-5;
        values[3][16] = 4.73176473e-4;
        values[3][17] = 5.6826125e-4;
        values[3][18] = 9.46352946e-4;
        values[3][19] = 1.4786764781e-5;
        values[3][20] = 4.9289215938e-6;

        // Time (4)
        values[4][0] = 3.1536E9;
        // Time runs from index 0 to 13; values[4][1] is 86400 times values[4][11], and
        // values[4][13] is 365 times values[4][1] (86400 × 365 = 3.1536E7).
        values[4][1] = 86400;
        values[4][2] = 3.1536E8;
        values[4][3] = 1.2096E6;
        values[4][4] = 3600;
        values[4][5] = 3.16224E7;
        values[4][6] = 3.1536E10;
        values[4][7] = 0.001;
        values[4][8] = 60;
        values[4][9] = 2.592E6;
        values[4][10] = 1e-9;
        values[4][11] = 1;
        values[4][12] = 604800;
        values[4][13] = 3.1536E7;

        // Velocity (5)
        values[5][0] = 2.997925E8;
        values[5][1] = 2.7777777777778e-6;
        values[5][2] = 0.00016666666666667;
        values[5][3] = 0.01;
        values[5][4] = 8.4666666666667e-5;
        values[5][5] = 0.00508;
        values[5][6] = 0.3048;
        values[5][7] = 0.27777777777778;
        values[5][8] = 16.6666666666667;
        values[5][9] = 1000;
        values[5][10] = 0.5144444444444;
        values[5][11] = 331.46;
        values[5][12] = 0.00027777777777778;
        values[5][13] = 0.016666666666667;
        values[5][14] = 1;
        values[5][15] = 0.44704;
        values[5][16] = 26.8224;
        values[5][17] = 1609.344;

        // Temperature (6)
        values[6][0] = 274.15;
        // Temperature is the shortest filled row, with only indices 0 to 3 assigned and
        // values[6][2] equal to 1.
        values[6][1] = 255.9278;
        values[6][2] = 1;
        values[6][3] = 0.5555556;

        // Pressure (7)
        values[7][0] = 101325;
        // Pressure spans indices 0 to 18; values[7][11] and values[7][18] both hold 133.32236842,
        // and values[7][3] and values[7][9] both hold 0.1.
        values[7][1] = 100000;
        values[7][2] = 1333.2236842;
        values[7][3] = 0.1;
        values[7][4] = 3386.3881579;
        values[7][5] = 98066.5;
        values[7][6] = 9.80665;
        values[7][7] = 1000;
        values[7][8] = 1E6;
        values[7][9] = 0.1;
        values[7][10] = 100;
        values[7][11] = 133.32236842;
        values[7][12] = 1;
        values[7][13] = 47.88025898;
        values[7][14] = 6894.7572932;
        values[7][15] = 6894.757;
        values[7][16] = 95760.517961;
        values[7][17] = 1.3789514586E7;
        values[7][18] = 133.32236842;

        // Force (8)
        values[8][0] = 1e-5;
        // Force stops at index 7, so indices 8 and above in this row stay at 0.0.
        values[8][1] = 0.00980665;
        values[8][2] = 9.80665;
        values[8][3] = 1000;
        values[8][4] = 0.001;
        values[8][5] = 1;
        values[8][6] = 0.27801385095;
        values[8][7] = 4.4482216153;

        // Energy (9)
        values[9][0] = 1e-18;
        // Energy is the widest row, indices 0 to 28, holding 1 at indices 10, 21 and 28 and 1e-7
        // at both 3 and 5.
        values[9][1] = 1055.0558526;
        values[9][2] = 4.1868;
        values[9][3] = 1e-7;
        values[9][4] = 1.60217646e-19;
        values[9][5] = 1e-7;
        values[9][6] = 1E9;
        values[9][7] = 3.6E12;
        values[9][8] = 9.8066499997e-5;
        values[9][9] = 2.6845195369E6;
        values[9][10] = 1;
        values[9][11] = 4186.8;
        values[9][12] = 1.60217646e-16;
        values[9][13] = 1000;
        values[9][14] = 3.6E6;
        values[9][15] = 1.60217646e-13;
        values[9][16] = 1E6;
        values[9][17] = 3.6E9;
        values[9][18] = 1e-6;
        values[9][19] = 0.001;
        values[9][20] = 1e-9;
        values[9][21] = 1;
        values[9][22] = 0.007061551814;
        values[9][23] = 1.3558179483;
        values[9][24] = 0.11298482902;
        values[9][25] = 0.04214011;
        values[9][26] = 1.05506E8;
        values[9][27] = 3600;
        values[9][28] = 1;

        // Data storage (10)
        values[10][0] = 0.125;
        // Every data storage entry, indices 0 to 12, is an exact power of two, from 0.125 (2^-3)
        // up to 1.2089258196146292E24 (2^80), so each factor is stored exactly in a double.
        values[10][1] = 1;
        values[10][2] = 1.152921504606846E18;
        values[10][3] = 1.073741824E9;
        values[10][4] = 128;
        values[10][5] = 1024;
        values[10][6] = 131072;
        values[10][7] = 1.048576E6;
        values[10][8] = 0.5;
        values[10][9] = 1.125899906842624E15;
        values[10][10] = 1.099511627776E12;
        values[10][11] = 1.2089258196146292E24;
        values[10][12] = 1.1805916207174113E21;

        // Power (11)
        values[11][0] = 0.29287499999;
        // Power uses indices 0 to 9, with values[11][9] equal to 1.
        values[11][1] = 17.58426421;
        values[11][2] = 1055.0558526;
        values[11][3] = 4.184;
        values[11][4] = 745.69987158;
        values[11][5] = 1000;
        values[11][6] = 1E6;
        values[11][7] = 0.022596965805;
        values[11][8] = 1.3558179483;
        values[11][9] = 1;

        // Angle (12)
        values[12][0] = 1.0;
        // Angle fills indices 0 to 5; relative to the 1.0 at index 0, values[12][2] is 1/60 and
        // values[12][5] is 1/3600.
        values[12][1] = 0.9;
        values[12][2] = 0.016666666666666666;
        values[12][3] = 57.295779513;
        values[12][4] = 360;
        values[12][5] = 0.0002777777777777778;
    }

}
