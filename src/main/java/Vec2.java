/**
 * Vector operations with components represented in fixed point format.
 * 
 * All vector operations work by taking as input destination vector(s) and
 * source vector(s). 
 */
public final class Vec2
{
    /**
     * Each vector is a new two-element int array, holding x at index 0 and y at index 1; this
     * overload starts both components at zero.
     */
    public static final int[] create()
    {
        return create(0, 0);
    }
    
    public static final int[] create(int x, int y)
    {
        return new int[] { x, y };
    }
    
    public static final void set(int[] vec, int x, int y)
    {
        vec[0] = x;
        vec[1] = y;
    }
    
    public static final void set(int[] vec, int[] src)
    {
        vec[0] = src[0];
        vec[1] = src[1];
    }
    
    public static final void getInt(int[] dest, int[] vec)
    {
        dest[0] = FP.toInt(vec[0]);
        dest[1] = FP.toInt(vec[1]);
    }
    
    /**
     * offset the vector by (top_x, top_y), scale it and convert to integers
     */
    public static final void getScaledInt(int[] dest, int[] vec, int top_x, int top_y, int scale_x, int scale_y)
    {
        // The offset is subtracted before scaling, so a point equal to (top_x, top_y) maps to (0,
        // 0). Each axis has its own fixed point scale factor.
        dest[0] = FP.toInt(FP.mul(vec[0] - top_x, scale_x));
        dest[1] = FP.toInt(FP.mul(vec[1] - top_y, scale_y));
    }
    
    public static final void makeNormal(int[] vec)
    {
        // Both components are saved first because vec[0] is overwritten before vec[1] is set. For
        // example, (3, 1) becomes (-1, 3), a quarter turn that keeps the length.
        int x = vec[0];
        int y = vec[1];
        
        vec[0] = -y;
        vec[1] = x;
    }
    
    // ****
    // vector and vector operations
    // ****
    
    
    public static final void addScaled(int[] dest, int[] a, int[] b, int b_scale)
    {
        // Each dest component is written only after its own a and b entries are read, so dest may
        // be the same array as a or b.
        dest[0] = a[0] + FP.mul(b[0], b_scale);
        dest[1] = a[1] + FP.mul(b[1], b_scale);
    }
    
    public static final void add(int[] dest, int[] src)
    {
        dest[0] += src[0];
        dest[1] += src[1];
    }
    
    public static final void add(int[] dest, int[] a, int[] b)
    {
        dest[0] = a[0] + b[0];
        dest[1] = a[1] + b[1];
    }
    
    public static final void sub(int[] dest, int[] src)
    {
        dest[0] -= src[0];
        dest[1] -= src[1];
    }
    
    public static final void sub(int[] dest, int[] a, int[] b)
    {
        dest[0] = a[0] - b[0];
        dest[1] = a[1] - b[1];
    }
    
    public static final void scale(int[] dest, int mul)
    {
        // The multiplier is a fixed point value, not a plain integer.
        dest[0] = FP.mul(dest[0], mul);
        dest[1] = FP.mul(dest[1], mul);
    }
    
    public static final void lerp(int[] dest, int[] vec1, int[] vec2, int t)
    {
        // vec1 + t*(vec2-vec1)
        dest[0] = vec1[0] + FP.mul(t, vec2[0] - vec1[0]);
        // With t at fixed point zero the result is vec1, and at fixed point one it is vec2.
        dest[1] = vec1[1] + FP.mul(t, vec2[1] - vec1[1]);
    }
    
    // ****
    // distance/length computations
    // ****
    
    public static final int length(int[] vec)
    {
        // The length is the square root of the sum of the squared components, using fixed point
        // products.
        return FP.sqrt(FP.mul(vec[0], vec[0]) + FP.mul(vec[1], vec[1]));
    }
    
    public static final int dot(int[] v1, int[] v2)
    {
        return FP.mul(v1[0], v2[0]) + FP.mul(v1[1], v2[1]);
    }
    
    public static final int dist(int[] v1, int[] v2)
    {
        int dx = v2[0] - v1[0];
        int dy = v2[1] - v1[1];
        // This is the same as the length of v2 - v1, computed without a temporary vector.
        return FP.sqrt(FP.mul(dx, dx) + FP.mul(dy, dy));
    }
    
    // ****
    // misc functions
    // ****
    
    /**
     * normalize vector in place, and return former length (or 0 if unnormalizable)
     */
    public static final int normalize(int[] vec)
    {
        int len = length(vec);
        
        // A zero length cannot be used as a divisor, so the vector is cleared instead.
        if (len <= 0)
        {
            set(vec, 0, 0);
            return 0;
        }
        else
        {
            // Dividing each component by the length gives a unit vector, and returning len lets
            // callers keep the original magnitude.
            vec[0] = FP.div(vec[0], len);
            vec[1] = FP.div(vec[1], len);
            
            return len;
        }
    }
    
    public static String toString(int[] vec)
    {
        return new StringBuffer("(").append(FP.toString(vec[0]))
           .append(", ").append(FP.toString(vec[1])).append(")").toString();
    }
    
    /**
     * The class only has static methods and cannot be instantiated.
     */
    private Vec2() { }
} // Vec2
