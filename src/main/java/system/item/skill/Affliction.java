/*
 * Describes a status effect with its own traits object and an elapsed counter that callers reset
 * and advance toward a fixed duration.
 */
package system.item.skill;

import br.ufsc.inf.leobr.cliente.Jogada;

import system.character.CharacterTraits;

public class Affliction implements Jogada {
    private static final long serialVersionUID = 5100839781727731891L;

    private int duration;
    private int durationElapsed;

    private int id;

    private CharacterTraits traits;

    private String name;

    /**
     * Left at null and false by the constructor.
     */
    private String skillTypeRestriction;
    private boolean removeIfRestricted;

    public Affliction(int id, int duration, String name) {
        traits = new CharacterTraits();
        this.id = id;
        this.duration = duration;
        this.name = name;
    }

    public void resetDurationElapsed() {
        durationElapsed = 0;
    }

    /**
     * Advances one step per call until it equals duration, then holds; a duration of -1 never
     * advances. Example: duration 3 reaches 3 after three calls and stays there.
     */
    public void incrementDurationElapsed() {
        if (durationElapsed < duration && duration != -1)
            durationElapsed ++;
    }

    // Getters

    public CharacterTraits getTraits() {
        return traits;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationElapsed() {
        return durationElapsed;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSkillTypeRestriction() {
        return skillTypeRestriction;
    }

    public boolean isRemoveIfRestricted() {
        return removeIfRestricted;
    }
}
