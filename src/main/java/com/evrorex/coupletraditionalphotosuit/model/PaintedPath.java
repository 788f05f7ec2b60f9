package com.evrorex.coupletraditionalphotosuit.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class PaintedPath {

    Path path;
    Matrix matrix;
    Paint paint;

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

    public PaintedPath(Path path2, Matrix matrix2, Paint paint2) {
        this.path = new Path(path2);
        this.matrix = new Matrix(matrix2);
        this.paint = new Paint(paint2);
    }
}
