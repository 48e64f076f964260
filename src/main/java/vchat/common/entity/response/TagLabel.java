/*
 * A serializable tag with an integer id and a name, built only through its two-argument
 * constructor.
 */
package vchat.common.entity.response;

import java.io.Serializable;

public class TagLabel implements Serializable {
    public int id;
    public String name;

    public TagLabel(int id,String name){
        this.id = id;
        this.name = name;
    }

}
