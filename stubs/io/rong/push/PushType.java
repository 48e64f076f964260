package io.rong.push;

/**
 * Stand-in for RongCloud push's PushType: the channel a push came through; here only the IM
 * service's own.
 */
public enum PushType {
    RONG("RONG");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PushType getType(String name) {
        for (PushType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return RONG;
    }
}
