/*
 * Scores a QR-style matrix of 0/1 cells by how many unwanted patterns it contains. computePenalty
 * adds four rule scores computed over the same ByteMatrix, with the run rule applied once to rows
 * and once to columns. The two clear-range helpers support the finder rule. isMaskPatternApplied
 * is separate: for one of eight mask patterns, it tells whether the mask applies at a given cell.
 * A higher sum means more of the patterns these rules count.
 */
package qr.code;

public final class QrMaskPenalty {
    public static int computePenalty(ByteMatrix byteMatrix) {
        return countRunPenalty(byteMatrix, true) + countRunPenalty(byteMatrix, false) + countBlockPenalty(byteMatrix) + countFinderPenalty(byteMatrix) + countBalancePenalty(byteMatrix);
    }

    // True if no dark cell lies in column col between rows from (inclusive) and to (exclusive)
    public static boolean isColumnClear(byte[][] array, int col, int from, int to) {
        // Out-of-range bounds are clamped to the array, so a range that runs past an edge checks
        // only the cells inside it, and an empty range returns true.
        int max = Math.max(from, 0);
        for (int min = Math.min(to, array.length); max < min; min = min) {
            if (array[max][col] == 1) {
                return false;
            }
            max++;
        }
        return true;
    }

    // Penalizes runs of five or more same-colored cells along rows or columns
    public static int countRunPenalty(ByteMatrix byteMatrix, boolean isHorizontal) {
        // For columns the roles swap: lines are columns, and positions run down the height reading
        // array[pos][line].
        int height;
        int width;
        boolean horizontal = isHorizontal;
        if (horizontal) {
            height = byteMatrix.getHeight();
        } else {
            height = byteMatrix.getWidth();
        }
        if (horizontal) {
            width = byteMatrix.getWidth();
        } else {
            width = byteMatrix.getHeight();
        }
        byte[][] array = byteMatrix.getArray();
        int penalty = 0;
        for (int line = 0; line < height; line++) {
            // -1 matches no 0/1 cell, so the first cell of each line always starts a new run.
            byte prev = -1;
            int runLength = 0;
            for (int pos = 0; pos < width; pos++) {
                byte cell;
                if (horizontal) {
                    cell = array[line][pos];
                } else {
                    cell = array[pos][line];
                }
                if (cell == prev) {
                    runLength++;
                } else {
                    // Example: a run of 5 scores 3 and a run of 7 scores 5; shorter runs score
                    // nothing.
                    if (runLength >= 5) {
                        penalty += (runLength - 5) + 3;
                    }
                    prev = cell;
                    runLength = 1;
                }
            }
            // Scores the run that reaches the end of the line, which the loop never closes.
            if (runLength >= 5) {
                penalty += (runLength - 5) + 3;
            }
        }
        return penalty;
    }

    // Penalizes each 2x2 block of a single color
    public static int countBlockPenalty(ByteMatrix byteMatrix) {
        boolean sameColor;
        byte[][] array = byteMatrix.getArray();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int count = 0;
        // Blocks overlap, so a solid 3x3 area counts four blocks and adds 12.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                byte value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    sameColor = true;
                } else {
                    sameColor = false;
                }
                if (sameColor) {
                    count++;
                }
            }
        }
        return count * 3;
    }

    // Penalizes 1:1:3:1:1 finder-like patterns with four light cells on either side
    public static int countFinderPenalty(ByteMatrix byteMatrix) {
        boolean horizontalMatch;
        boolean verticalMatch;
        byte[][] array = byteMatrix.getArray();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = array[y];
                // Requires dark-light-dark-dark-dark-light-dark at x through x+6. The match counts
                // if either the four cells before or the four cells after are light, and cells
                // past the edge count as light through the clamped check.
                if (x + 6 >= width || row[x] != 1 || row[x + 1] != 0 || row[x + 2] != 1 || row[x + 3] != 1 || row[x + 4] != 1 || row[x + 5] != 0 || row[x + 6] != 1 || (!isRowClear(row, x - 4, x) && !isRowClear(row, x + 7, x + 11))) {
                    horizontalMatch = false;
                } else {
                    horizontalMatch = true;
                }
                if (horizontalMatch) {
                    count++;
                }
                // The same test run down column x starting at row y.
                if (y + 6 >= height || array[y][x] != 1 || array[y + 1][x] != 0 || array[y + 2][x] != 1 || array[y + 3][x] != 1 || array[y + 4][x] != 1 || array[y + 5][x] != 0 || array[y + 6][x] != 1 || (!isColumnClear(array, x, y - 4, y) && !isColumnClear(array, x, y + 7, y + 11))) {
                    verticalMatch = false;
                } else {
                    verticalMatch = true;
                }
                if (verticalMatch) {
                    count++;
                }
            }
        }
        // Each horizontal or vertical match adds 40.
        return count * 40;
    }

    // Penalizes deviation of the dark-cell ratio from 50%
    public static int countBalancePenalty(ByteMatrix byteMatrix) {
        byte[][] array = byteMatrix.getArray();
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int darkCount = 0;
        for (int y = 0; y < height; y++) {
            byte[] row = array[y];
            for (int x = 0; x < width; x++) {
                if (row[x] == 1) {
                    darkCount++;
                }
            }
        }
        int total = byteMatrix.getHeight() * byteMatrix.getWidth();
        // Integer math: |2*dark - total| * 10 / total gives the deviation from half in 5% steps,
        // truncated, and the result is then multiplied by 10. Example: 100 cells with 60 dark
        // gives |120-100|*10/100 = 2, so 20; with 52 dark it gives 40/100 = 0.
        return (Math.abs((darkCount << 1) - total) * 10) / total * 10;
    }

    // True if no dark cell lies in row between from (inclusive) and to (exclusive)
    public static boolean isRowClear(byte[] row, int from, int to) {
        int max = Math.max(from, 0);
        for (int min = Math.min(to, row.length); max < min; min = min) {
            if (row[max] == 1) {
                return false;
            }
            max++;
        }
        return true;
    }

    // Evaluates the mask condition for the given pattern at (x, y)
    public static boolean isMaskPatternApplied(int maskPattern, int x, int y) {
        int bit;
        if (maskPattern == 0) {
            bit = (x + y) & 1;
        } else if (maskPattern == 1) {
            bit = y & 1;
        } else if (maskPattern == 2) {
            // Example: pattern 2 applies on columns 0, 3, 6 and so on, in every row.
            bit = x % 3;
        } else if (maskPattern != 3) {
            if (maskPattern == 4) {
                bit = (((y / 2) + (x / 3)) & 1) | 0;
            } else if (maskPattern == 5) {
                int product = x * y;
                bit = (product % 3) + (product & 1) | 0;
            } else if (maskPattern == 6) {
                int product = x * y;
                bit = (((product & 1) + (product % 3)) & 1) | 0;
            } else if (maskPattern == 7) {
                bit = (((x * y) % 3) + ((y + x) & 1)) & 1;
            } else {
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
            }
        } else {
            bit = (x + y) % 3;
        }
        if (bit == 0) {
            return true;
        }
        return false;
    }
}
