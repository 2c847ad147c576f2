import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A wall rectangle, which defines a rectangular collision area inside an
 * aligned bounding box. The rectangle can behave like a friction plate,
 * a free plate, a bouncing plate or a death plate.
 */
public class WallRectangle extends LevelObject implements Collidable
{
    // ***
    // public members
    // ***
    
    /**
     * 0 - friction wall, 1 - free wall, 2 - bouncer, 3 - stop wall
     */
    public int mode;
    
    /**
     * strength of the bump given by a bouncer wall
     */
    public int bump_power;
    
    /**
     * color to draw rect
     */
    public int color;
    
    /**
     * 4 corners of rect to draw it
     */
    public int[] draw_vtx;
    
    /**
     * true if this is a rotated rectangle
     */
    public boolean is_rotated;
    
    /**
     * the center of the wall
     */
    public int[] center;
    
    /**
     * normalized axes vectors
     */
    public int[] axis_x, axis_y;
    
    /**
     * size of axes vectors (half axes dimensions actually)
     */
    public int[] axis_size;
    
    // ***
    // private data members
    // ***
    /**
     * current depth of the bumper if any
     */
    private int m_bumper;
    
    // ***
    // public methods
    // ***
    
    public void update(int time_secs)
    {
        // A bumper's depth shrinks over time down to g_bumper_min, and every hit resets it to
        // g_bumper_max.
        if (mode == 2) // bumper, which might need updating
        {
            m_bumper -= FP.mul(g_bumper_speed, time_secs);
            
            if (m_bumper < g_bumper_min)
                m_bumper = g_bumper_min;
        }
    } // end update
    
    public void render(Graphics g, int top_x, int top_y,
                       int scale_x, int scale_y)
    {
        // render a rectangle as fixed point pixels but there are 
        // two triangles
        
        int x1 = FP.toInt(FP.mul(draw_vtx[0] - top_x, scale_x));
        int y1 = FP.toInt(FP.mul(draw_vtx[1] - top_y, scale_y));
        
        int x3 = FP.toInt(FP.mul(draw_vtx[4] - top_x, scale_x));
        int y3 = FP.toInt(FP.mul(draw_vtx[5] - top_y, scale_y));
        
        g.setColor(color);
        
        int x2 = FP.toInt(FP.mul(draw_vtx[2] - top_x, scale_x));
        int y2 = FP.toInt(FP.mul(draw_vtx[3] - top_y, scale_y));
        
        int x4 = FP.toInt(FP.mul(draw_vtx[6] - top_x, scale_x));
        int y4 = FP.toInt(FP.mul(draw_vtx[7] - top_y, scale_y));
        
        // The two triangles 1-2-3 and 1-3-4 cover the quad only if draw_vtx lists the corners in
        // order around the edge.
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        g.fillTriangle(x1, y1, x3, y3, x4, y4);
        
        if (mode == 2) // bumper
        {
            // draw bumper outline
            int e1 = axis_size[0] + m_bumper, e2 = axis_size[1] + m_bumper;
            int cx = center[0], cy = center[1];
            
            int ax_x = FP.mul(axis_x[0], e1);
            int ax_y = FP.mul(axis_x[1], e1);
            
            int ay_x = FP.mul(axis_y[0], e2);
            int ay_y = FP.mul(axis_y[1], e2);
            
            x1 = FP.toInt(FP.mul(cx + ax_x + ay_x - top_x, scale_x));
            y1 = FP.toInt(FP.mul(cy + ax_y + ay_y - top_y, scale_y));
            
            x2 = FP.toInt(FP.mul(cx - ax_x + ay_x - top_x, scale_x));
            y2 = FP.toInt(FP.mul(cy - ax_y + ay_y - top_y, scale_y));
            
            x3 = FP.toInt(FP.mul(cx - ax_x - ay_x - top_x, scale_x));
            y3 = FP.toInt(FP.mul(cy - ax_y - ay_y - top_y, scale_y));
            
            x4 = FP.toInt(FP.mul(cx + ax_x - ay_x - top_x, scale_x));
            y4 = FP.toInt(FP.mul(cy + ax_y - ay_y - top_y, scale_y));                    
            
            g.drawLine(x1, y1, x2, y2);            
            g.drawLine(x2, y2, x3, y3);                        
            g.drawLine(x3, y3, x4, y4);
            g.drawLine(x4, y4, x1, y1);            
        }
    } // end render
    
    public void load(DataInputStream in) throws IOException
    {
        // The read order sets the stream layout: center, mode byte, bump_power, color, rotated
        // flag, 8 vertex ints, axis_x, axis_y, half sizes.
        int cx         = in.readInt();
        int cy         = in.readInt();
        center         = Vec2.create(cx, cy);            
        mode           = in.readByte();
        bump_power     = in.readInt();
        color          = in.readInt();
        is_rotated     = in.readBoolean();
        
        draw_vtx = new int[8];
        for (int i = 0; i < draw_vtx.length; ++i)
            draw_vtx[i] = in.readInt();
        
        int axx        = in.readInt();
        int axy        = in.readInt();
        axis_x         = Vec2.create(axx, axy);

        int ayx        = in.readInt();
        int ayy        = in.readInt();
        axis_y         = Vec2.create(ayx, ayy);

        int sx         = in.readInt();
        int sy         = in.readInt();
        axis_size      = Vec2.create(sx, sy);
    } // end load
    
    /**
     * check for collision and resolve if any
     */
    public void resolveCollision(Verlet v)
    {            
        // Only modes 1, 2 and 3 are tested, so any other mode value acts as a friction wall.
        if (mode == 1) // free, no collision
            return;
        
        // is the particle within the aligned bounding box of the rect
        if (!bounding_box.contains(v.pos[0], v.pos[1]))
            return;
        
        // ok, the particle is actually inside the bounding "box" of the rect, so
        // project it onto the two axes and see if it's inside those ranges
        Vec2.sub(g_temp_vec, v.pos, center);
        
        int distx = 0, disty = 0;
        
        for (int i = 0; i < 2; ++i)
        {
            int[] axis = (i == 0 ? axis_x : axis_y);
            
            // project onto axis
            int dist = Vec2.dot(g_temp_vec, axis);
            // Comparing the projection against the half size assumes the axes are unit length.
            int size = axis_size[i];
            
            // A point exactly on an edge counts as colliding.
            if (dist > size || dist < -size)
                return; // not colliding
            
            if (i == 0)
                distx = dist;
            else
                disty = dist;
        } // end for i
        
        // collision path: push the particle out through the edge it is
        // closest to, i.e. the axis with the smaller remaining distance
        // from the particle to the edge
        boolean inv_normal;
        int[] normal, tangent;
        
        // The axis with the smaller margin to its edge is chosen; on a tie, the y-axis is used.
        if ((axis_size[0] - Math.abs(distx)) < 
            (axis_size[1] - Math.abs(disty)))
        {
            // x-axis
            inv_normal = (distx < 0);
            // The coordinate is snapped to the edge on the particle's side while the other
            // coordinate is kept, so the particle moves straight out along the normal.
            distx = inv_normal ? -axis_size[0] : +axis_size[0];
            normal    = axis_x;
            tangent   = axis_y;
        }
        else
        {
            // y-axis
            inv_normal = (disty < 0);
            disty = inv_normal ? -axis_size[1] : +axis_size[1];                  
            normal    = axis_y;
            tangent   = axis_x;
        } // end else
        
        if (mode == 2) // bumper
        {
            // bounce the star
            int mul = (inv_normal ? -1 : 1);
            // The sign flips the normal so it points out through the side the particle is on.
            level.star.bump(v, mul*normal[0], mul*normal[1], bump_power);
            m_bumper = g_bumper_max;          
        }
        
        // A stopper returns before repositioning and friction. A bumper instead falls through and
        // also gets both.
        if (mode == 3) // stopper, kill the star
        {
            level.star.kill();
            return;
        }
        
        // compute collision point
        Vec2.addScaled(g_temp_vec, center, axis_x, distx);
        // Rebuilds the position as center + distx*axis_x + disty*axis_y. The earlier offset in
        // g_temp_vec is no longer needed at this point.
        Vec2.addScaled(v.pos, g_temp_vec, axis_y, disty);
        
        // now the particle is on the edge of the face, so apply friction
        // along the tangent of that edge
        v.applyFriction(tangent, g_friction_amount);
    } // end resolveCollision
    
    // ***
    // private data
    // ***
    
    /**
     * how much tangential friction to apply to star after collision
     */
    private static final int g_friction_amount  = FP.toFP(1.0f);
    
    private static final int g_bumper_min = FP.toFP(0.1f); // min bumper depth
    private static final int g_bumper_max = FP.toFP(0.4f); // max bumper depth
    private static final int g_bumper_speed = FP.toFP(2.0f); // bumper depth change rate
    
    //** 
    // temporary vectors
    //**
    private static int[] g_temp_vec  = new int[2];
    private static int[] g_temp_vec2 = new int[2];
    
} // WallRectangle
