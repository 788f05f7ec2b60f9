/*
 * Holds a path with the matrix and paint it should be drawn with, copying all three on
 * construction so later edits to the caller's objects leave this record unchanged.
 */
package com.evrorex.coupletraditionalphotosuit.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class PaintedPath {

    Path path;
    Matrix matrix;
    Paint paint;

    /**
     * Leaves path, matrix and paint null.
     */
    public PaintedPath() {
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public Paint getPaint() {
        return this.paint;
    }

    public Path getPath() {
        return this.path;
    }

    public PaintedPath(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }
}
