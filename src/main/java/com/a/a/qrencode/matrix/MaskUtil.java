/*
 * Scores a module grid with several penalty rules and says which modules a mask pattern flips.
 * calculatePenalty adds up the run penalties over rows and over columns. countBlocks,
 * countFinderPatterns and calculateBalancePenalty each return their own score. All of them read
 * the array from ByteMatrix.getBytes, and the finder and balance checks treat a cell value of 1 as
 * dark.
 */
package com.a.a.qrencode.matrix;

final class MaskUtil {
    static int calculatePenalty(ByteMatrix matrix) {
        return countRuns(matrix, true) + countRuns(matrix, false);
    }

    // Penalizes runs of five or more equal modules along rows or columns
    private static int countRuns(ByteMatrix matrix, boolean horizontal) {
        // A horizontal scan goes row by row across x, and a vertical scan swaps the two loops so
        // it goes column by column.
        int outerLimit;
        if (horizontal) {
            outerLimit = matrix.getHeight();
        } else {
            outerLimit = matrix.getWidth();
        }

        int innerLimit;
        if (horizontal) {
            innerLimit = matrix.getWidth();
        } else {
            innerLimit = matrix.getHeight();
        }

        byte[][] bytes = matrix.getBytes();
        int penalty = 0;

        for (int i = 0; i < outerLimit; ++i) {
            // The -1 sentinel makes the first 0 or 1 cell of each line start a new run of length
            // 1.
            byte previous = -1;
            int runLength = 0;

            for (int j = 0; j < innerLimit; ++j) {
                byte current;
                if (horizontal) {
                    current = bytes[i][j];
                } else {
                    current = bytes[j][i];
                }

                if (current == previous) {
                    ++runLength;
                } else {
                    // A run of n equal cells (n >= 5) scores n - 2. For example, a run of 5 scores
                    // 3 and a run of 7 scores 5.
                    if (runLength >= 5) {
                        penalty += runLength - 2;
                    }

                    previous = current;
                    runLength = 1;
                }
            }

            // Adds the score of a run that reaches the end of the line, since no value change
            // flushes it.
            if (runLength >= 5) {
                penalty += runLength - 2;
            }
        }

        return penalty;
    }

    static boolean getMaskBit(int maskPattern, int x, int y) {
        int result;
        int product;
        switch (maskPattern) {
            case 0:
                // The + binds tighter than &, so this computes (y + x) & 1. Pattern 7 below parses
                // the same way.
                result = y + x & 1;
                break;
            case 1:
                result = y & 1;
                break;
            case 2:
                result = x % 3;
                break;
            case 3:
                result = (y + x) % 3;
                break;
            case 4:
                result = y / 2 + x / 3 & 1;
                break;
            case 5:
                product = y * x;
                // The result is 0 only when the product is even and divisible by 3. For example, x
                // = 2 and y = 3 give 6, so the bit is set.
                result = (product & 1) + product % 3;
                break;
            case 6:
                product = y * x;
                result = (product & 1) + product % 3 & 1;
                break;
            case 7:
                result = y * x % 3 + (y + x & 1) & 1;
                break;
            default:
                // Only patterns 0 to 7 are valid.
                throw new IllegalArgumentException("Invalid mask pattern: ".concat(String.valueOf(maskPattern)));
        }

        // The module is masked when its formula gives 0. For example, pattern 2 at x = 3 gives 3 %
        // 3 = 0, so the result is true.
        return result == 0;
    }

    /**
     * Checks the half-open range [from, to), clamped to the array. Cells outside the array count
     * as clear, and an empty range returns true.
     */
    private static boolean isRangeClear(byte[] array, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);

        while (from < to) {
            if (array[from] == 1) {
                return false;
            }

            ++from;
        }

        return true;
    }

    /**
     * Works the same way down one column, with the row range clamped to the number of rows.
     */
    private static boolean isColumnRangeClear(byte[][] array, int column, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);

        while (from < to) {
            if (array[from][column] == 1) {
                return false;
            }

            ++from;
        }

        return true;
    }

    /**
     * Counts every 2x2 square whose four cells are equal. Overlapping squares each count, so a
     * uniform 3x3 area gives 4 squares and a score of 12.
     */
    static int countBlocks(ByteMatrix matrix) {
        byte[][] bytes = matrix.getBytes();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;

        for (int y = 0; y < height - 1; ++y) {
            byte[] row = bytes[y];
            int x = 0;

            while (x < width - 1) {
                byte value = row[x];
                int next = x + 1;
                if (value == row[next]) {
                    byte[] nextRow = bytes[y + 1];
                    if (value == nextRow[x] && value == nextRow[next]) {
                        ++count;
                    }
                }

                x = next;
            }
        }

        return count * 3;
    }

    /**
     * At every cell, looks for the 1,0,1,1,1,0,1 pattern running right from x and running down
     * from y. A match counts only if the four cells before it or the four after it hold no 1, and
     * cells off the edge count as clear. Each match scores 40.
     */
    static int countFinderPatterns(ByteMatrix matrix) {
        byte[][] bytes = matrix.getBytes();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;

        for (int y = 0; y < height; ) {
            int x = 0;

            // Works as the loop over x. Once x reaches the width, y advances and the inner loop
            // ends.
            while (true) {
                if (x < width) {
                    byte[] row = bytes[y];
                    int last = x + 6;
                    // The trailing range covers x+7 to x+10.
                    if (last < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[last] == 1 && (isRangeClear(row, x - 4, x) || isRangeClear(row, last + 1, x + 7 + 4))) {
                        ++count;
                    }

                    last = y + 6;
                    if (last < height && bytes[y][x] == 1 && bytes[y + 1][x] == 0 && bytes[y + 2][x] == 1 && bytes[y + 3][x] == 1 && bytes[y + 4][x] == 1 && bytes[y + 5][x] == 0 && bytes[last][x] == 1 && (isColumnRangeClear(bytes, x, y - 4, y) || isColumnRangeClear(bytes, x, last + 1, y + 7 + 4))) {
                        ++count;
                    }

                    ++x;
                    continue;
                }

                ++y;
                break;
            }
        }

        return count * 40;
    }

    static int calculateBalancePenalty(ByteMatrix matrix) {
        byte[][] bytes = matrix.getBytes();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCount = 0;

        for (int y = 0; y < height; ++y) {
            byte[] row = bytes[y];

            for (int x = 0; x < width; ++x) {
                if (row[x] == 1) {
                    ++darkCount;
                }
            }
        }

        int total = matrix.getWidth() * matrix.getHeight();
        // Measures how far the dark share is from one half: each full 5 percent of distance scores
        // 10. Example: 441 cells with 260 dark gives |520 - 441| = 79, then 790 / 441 = 1, so the
        // score is 10.
        return Math.abs(darkCount * 2 - total) * 10 / total * 10;
    }
}
