package condor.logview;

/**
 * A named on/off switch. Every switch is a field of UlvShared named as the switch, so
 * -debug=Name and .ulvprefs find it by that name.
 */
class Debugger
{
  private String name;
  private boolean state;

  public boolean on() { return state; }

  public String toString() { return name + (state ? " on" : " off"); }

  /**
   * Finds the UlvShared field of that name. An unknown name, or a field that is no switch, is
   * only reported.
   */
  public static void turn(String name, boolean state) {
    try {
      ((Debugger) UlvShared.class.getField(name).get(null)).state = state;
    } catch (Exception e) {
      UlvShared.errorMessage("No switch named " + name);
    }
  }

  Debugger(String name, boolean initial) {
    this.name = name;
    this.state = initial;
  }
}
