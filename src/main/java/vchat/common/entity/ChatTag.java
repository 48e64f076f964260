/*
 * Describes a chat tag: id, icon, name, description, duration, list tips, and two string lists,
 * auto_list and example. It can be Java-serialized. list_tips has only a getter, named
 * getListTips; every other field has both a getter and a setter, which store values unchanged.
 */
package vchat.common.entity;

import java.io.Serializable;
import java.util.List;

public class ChatTag implements Serializable {

    private int id;
    private String icon;
    private String name;
    private String description;
    private int duration;
    private String list_tips;
    private List<String> auto_list;
    private List<String> example;

    public String getListTips() {
        return list_tips;
    }

    public List<String> getAuto_list() {
        return auto_list;
    }

    public void setAuto_list(List<String> auto_list) {
        this.auto_list = auto_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getExample() {
        return example;
    }

    public void setExample(List<String> example) {
        this.example = example;
    }
}
