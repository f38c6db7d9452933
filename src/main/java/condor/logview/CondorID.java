package condor.logview;

import java.util.StringTokenizer;

/**
 * A job id. The parser reuses one for every event, so UserJobList keeps copies.
 * "(001.000.000)" reads as cluster 1, proc 0.
 */
class CondorID implements Comparable<CondorID>
{
  private String text;
  private int cluster = -1;
  private int proc = -1;

  // Any text is stored; one that is no id leaves the numbers at -1.
  public void setString(String s) {
    text = s;
    try {
      // "(001.000.000)" splits into "001", "000", "000"; only the first two are read, and the
      // leading zeros parse away.
      StringTokenizer tokens = new StringTokenizer(s, "().");
      cluster = Integer.parseInt(tokens.nextToken());
      proc = Integer.parseInt(tokens.nextToken());
    } catch (Exception e) {
      // Both are reset, so a reused id never keeps numbers from the text before, even when only
      // proc failed.
      cluster = proc = -1;
    }
  }

  public String toString() {
    return (cluster < 0) ? text : cluster + "." + proc;
  }

  public boolean equals(Object o) {
    // The text is ignored, so any two texts that are no id are equal.
    return (o instanceof CondorID) && ((CondorID) o).cluster == cluster
      && ((CondorID) o).proc == proc;
  }

  public int hashCode() {
    return cluster * 1000 + proc;
  }

  // cluster, then proc
  public int compareTo(CondorID other) {
    if (cluster != other.cluster)
      return (cluster < other.cluster) ? -1 : 1;
    return (proc < other.proc) ? -1 : (proc == other.proc ? 0 : 1);
  }

  CondorID(String s) {
    setString(s);
  }

  /**
   * Copies the fields, so later setString calls on the parser's id leave this one as it was.
   */
  CondorID(CondorID other) {
    text = other.text;
    cluster = other.cluster;
    proc = other.proc;
  }
}
