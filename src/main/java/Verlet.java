/**
 * This class implements a basic Verlet particle with position integration and
 * handling for a number of different initial/boundary conditions. The state
 * is represented by the current position vector and the old position vector;
 * the velocity is implied by their difference.
 */
public class Verlet
{
    // ***
    // public state vectors
    // ***
    public int[] pos = Vec2.create();
    public int[] old_pos = Vec2.create();
    
   
    /**
     * reset position and old position to the given position, essentially setting
     * position and velocity to zero
     */
    public void resetPos(int[] new_pos)
    {
        Vec2.set(pos, new_pos);
        Vec2.set(old_pos, new_pos);
    }
    
    /**
     * set particle velocity to a given vector
     */
    public void setVelocity(int[] vel)
    {
        // Velocity is implied as pos - old_pos, so setting old_pos = pos - vel gives velocity vel.
        Vec2.sub(old_pos, pos, vel);
    }
    
    /**
     * add given vector to current velocity
     */
    public void addVelocity(int[] vel)
    {
        // Moving old_pos back by vel raises pos - old_pos by vel.
        Vec2.sub(old_pos, vel);
    }
    
    /**
     * get copy of the current velocity vector
     */
    public void getVelocity(int[] dest_vel)
    {
        Vec2.sub(dest_vel, pos, old_pos);
    }
    
    /**
     * move particle by a relative position vector, keeping its velocity
     */
    public void movePosRel(int[] delta_vec)
    {
        Vec2.add(pos, delta_vec);
        // Shifting both positions by the same amount leaves their difference, the velocity,
        // unchanged.
        Vec2.add(old_pos, delta_vec);
    }
    
    /**
     * apply friction by providing the tangent surface vector and the coeff
     * of tangential friction
     */
    public void applyFriction(int[] tangent, int amt)
    {
        // g_temp_vec is one static array shared by every Verlet, so its contents only last for the
        // duration of a single call.
        getVelocity(g_temp_vec);
        
        // The dot product is the velocity component along the tangent. That component, scaled by
        // amt, is removed, so the part along the normal is left alone.
        amt = FP.mul(amt, Vec2.dot(tangent, g_temp_vec));
        
        Vec2.addScaled(g_temp_vec, g_temp_vec, tangent, -amt);
        
        setVelocity(g_temp_vec);
    }
    
    /**
     * bump particle in the given direction (normal vector) by the given amt
     */
    public void bump(int nx, int ny, int amt)
    {
        getVelocity(g_temp_vec);
        
        g_temp_vec[0] += FP.mul(nx, amt);
        g_temp_vec[1] += FP.mul(ny, amt);
        
        setVelocity(g_temp_vec);
    }
    
    /**
     * integrate position assuming new accel vector and a squared
     * time step
     */
    public void integrate(int time_step_2, int[] accel)
    {
        // update positions
        for (int i = 0; i < 2; ++i)
        {
            int old_temp = old_pos[i];
            old_pos[i] = pos[i];
            // Position step: new = 2*pos - old + accel*dt². With old 1, pos 3 and no accel, pos
            // becomes 5. The old value is saved first because old_pos is overwritten on the line
            // above.
            pos[i] = (pos[i] << 1) - old_temp;
            
            // Zero acceleration leaves the position as it is, so the multiply is skipped.
            if (accel[i] != 0)
                pos[i] += FP.mul(accel[i], time_step_2);
        }
    }
    
    // ***
    // private data
    // *** 
    private static final int[] g_temp_vec = new int[2];
} // Verlet
