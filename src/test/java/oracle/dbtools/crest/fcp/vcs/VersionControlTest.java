/*
 * Builds a real Subversion repository and working copy in a temp folder with the svnadmin and svn
 * command-line tools, which must be on the path. The tests give a new design a file name inside
 * the working copy, write files in its design folder, commit them and then change them. Each test
 * then refreshes the outgoing changes list and reads its statuses, or selects the tree's first
 * row. For that row, getSelectedFilePaths fills a list of tree nodes, and the revert, compare and
 * merge calls work from those nodes and paths.
 */
package oracle.dbtools.crest.fcp.vcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareWithHeadCommand;
import oracle.dbtools.crest.model.design.Design;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A changed file of a design in a Subversion working copy shows as modified in the
 * pending changes list, and revert (what the revert command does on Yes) brings back its text;
 * the list holds what svn status shows for the design: its .dmd file and new files too; compare
 * with the head revision lists a changed property of the object and merge takes it back.
 */
class VersionControlTest {

    /**
     * A new folder per test holds both the repository and the working copy, so no test sees
     * another's commits.
     */
    @TempDir
    Path dir;

    /**
     * stderr is merged into stdout so one read drains all output. Reading to the end before
     * waitFor keeps the process from stalling on a full pipe. A nonzero exit fails the test with
     * the command and its output.
     */
    private void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), String.join(" ", cmd) + ": " + out);
    }

    /** A working copy checked out of a new, empty repository. */
    private File workingCopy() throws Exception {
        File repo = dir.resolve("repo").toFile();
        File wc = dir.resolve("wc").toFile();
        run("svnadmin", "create", repo.getPath());
        run("svn", "checkout", "-q", repo.toURI().toString().replace("file:/", "file:///"), wc.getPath());
        return wc;
    }

    /** A design's object file committed into a new working copy, then changed there. */
    private File committedThenChanged(String dmd, String name, String committed, String changed) throws Exception {
        File wc = workingCopy();
        Design design = StartedProgram.newDesign();
        design.setFileName(new File(wc, dmd).getPath());
        // The design folder is taken from getDesignPath after the file name is set, so it lies
        // inside the working copy and svn can add it.
        File folder = new File(design.getDesignPath());
        folder.mkdirs();
        File file = new File(folder, name);
        Files.writeString(file.toPath(), committed);
        // svn add on the folder adds it with everything in it, so the object file is committed in
        // the same commit.
        run("svn", "add", "-q", folder.getPath());
        run("svn", "commit", "-q", "-m", "first", wc.getPath());
        // The change is made only after the commit, so svn status reports the file as modified.
        Files.writeString(file.toPath(), changed);
        return file;
    }

    @Test
    void pendingChangeShowsModifiedAndRevertRestoresIt() throws Exception {
        File file = committedThenChanged("d.dmd", "obj.xml", "<a>committed</a>", "<a>changed</a>");

        DataModelerChangeList list = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        // refresh re-reads the status from the working copies; the statuses are read only after
        // it.
        list.refresh();
        List<StorableObjectStatus> statuses = list.getPanel().getStatuses();
        assertEquals(1, statuses.size(), statuses.toString());
        assertEquals("M", statuses.get(0).getTextStatus());
        // Canonical files are compared so that a temp path reached through a link or spelled
        // differently still matches.
        assertEquals(file.getCanonicalFile(), statuses.get(0).getFilePath().getCanonicalFile());

        // Select the row, then what SVNRevertCommand.doitImpl does on Yes.
        JTree tree = (JTree) ((JScrollPane) ((java.awt.Container) list.getGUI()).getComponent(0)).getViewport().getView();
        tree.setSelectionRow(0);
        List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
        // The call fills nodes as a side effect; the nodes are needed afterwards to refresh the
        // tree once the revert is done.
        List<File> paths = list.getPanel().getSelectedFilePaths(nodes, false, true);
        SVNClientHelper.getInstance().doRevert(paths.toArray(new File[0]), true);
        VersioningTreeNode.refresh(nodes, true);
        list.refresh();

        // After the revert the file holds its committed text again, and the list has nothing
        // pending.
        assertEquals("<a>committed</a>", Files.readString(file.toPath()));
        assertEquals(0, list.getPanel().getStatuses().size());
    }

    @Test
    void compareWithHeadListsTheChangedNameAndMergeSetsIt() throws Exception {
        // Only the name attribute differs between the committed and the changed text, so the
        // compare should show exactly one row.
        File file = committedThenChanged("c.dmd", "e1.xml", "<Entity id=\"e1\" name=\"Entity_1\"><comment/></Entity>",
                "<Entity id=\"e1\" name=\"RENAMED_ONE\"><comment/></Entity>");

        DataModelerChangeList list = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        list.refresh();
        JTree tree = (JTree) ((JScrollPane) ((java.awt.Container) list.getGUI()).getComponent(0)).getViewport().getView();
        tree.setSelectionRow(0);
        List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
        list.getPanel().getSelectedFilePaths(nodes, false, true);
        // In the comparator dialog's content pane, child 0 is a scroll pane around the table of
        // differences and child 1 is the panel of buttons.
        JTable table = (JTable) ((JScrollPane) new SVNCompareWithHeadCommand().getComparator(nodes.get(0))
                .getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(1, table.getRowCount());
        // Columns 1 to 3 hold the property, its committed value and its working value.
        assertEquals(List.of("name", "Entity_1", "RENAMED_ONE"),
                List.of(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));

        // The map gives the name with its head value, and merge writes that value back into the
        // working file.
        SVNClientHelper.getInstance().merge(nodes.get(0).getStorableObjectStatus(), file, java.util.Map.of("name", "Entity_1"));
        assertTrue(Files.readString(file.toPath()).contains("name=\"Entity_1\""));
    }

    @Test
    void compareWithHeadOfAnUnreadableFileListsNothingToMerge() throws Exception {
        // The changed text stops inside an attribute, so it is not well-formed XML.
        committedThenChanged("u.dmd", "e2.xml", "<Entity id=\"e2\" name=\"Entity_2\"/>", "<Entity id=\"e2\" name=\"HALF");

        DataModelerChangeList list = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        list.refresh();
        JTree tree = (JTree) ((JScrollPane) ((java.awt.Container) list.getGUI()).getComponent(0)).getViewport().getView();
        tree.setSelectionRow(0);
        List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
        list.getPanel().getSelectedFilePaths(nodes, false, true);
        javax.swing.JDialog comparator = new SVNCompareWithHeadCommand().getComparator(nodes.get(0));
        JTable table = (JTable) ((JScrollPane) comparator.getContentPane().getComponent(0)).getViewport().getView();
        javax.swing.JPanel buttons = (javax.swing.JPanel) comparator.getContentPane().getComponent(1);
        assertEquals(0, table.getRowCount());
        // With no rows, the first button of the panel is disabled.
        assertFalse(buttons.getComponent(0).isEnabled());
    }

    @Test
    void pendingChangesAreWhatSvnStatusShowsForTheDesign() throws Exception {
        File wc = workingCopy();
        Design design = StartedProgram.newDesign();
        File dmd = new File(wc, "e.dmd");
        design.setFileName(dmd.getPath());
        File folder = new File(design.getDesignPath());
        // The object file goes in a "table" subfolder, one level below the design folder.
        new File(folder, "table").mkdirs();
        Files.writeString(dmd.toPath(), "<design>1</design>");
        File table = new File(folder, "table/t1.xml");
        Files.writeString(table.toPath(), "<t>1</t>");
        // Both the .dmd file and the design folder are put under version control, so the .dmd can
        // show up as modified.
        run("svn", "add", "-q", dmd.getPath(), folder.getPath());
        run("svn", "commit", "-q", "-m", "first", wc.getPath());
        // After the commit the .dmd is changed and t2.xml is created but never added. svn status
        // gives them M and ?.
        Files.writeString(dmd.toPath(), "<design>2</design>");
        File added = new File(folder, "table/t2.xml");
        Files.writeString(added.toPath(), "<t>2</t>");
        // a design kept outside any working copy has no pending changes
        StartedProgram.newDesign().setFileName(dir.resolve("plain/p.dmd").toString());
        dir.resolve("plain/p").toFile().mkdirs();

        DataModelerChangeList list = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        list.refresh();
        List<String> shown = new ArrayList<String>();
        for (StorableObjectStatus s : list.getPanel().getStatuses()) {
            // Only entries under this test's temp folder are kept, so statuses of other open
            // designs don't count.
            if (s.getFilePath().getCanonicalPath().startsWith(dir.toFile().getCanonicalPath())) {
                shown.add(s.getTextStatus() + " " + s.getFilePath().getCanonicalFile().getName());
            }
        }
        // Sorting removes any dependence on the list's order: "? t2.xml" sorts before "M e.dmd".
        java.util.Collections.sort(shown);
        assertEquals(List.of("? t2.xml", "M e.dmd"), shown);
    }

    @Test
    void changesOfADesignWhoseNameExtendsAnothersBelongToIt() throws Exception {
        File wc = workingCopy();
        Design first = StartedProgram.newDesign();
        // The second design's name "s2" starts with the first's "s", so matching a file to a
        // design by a name prefix would give s2's files to s.
        first.setFileName(new File(wc, "s.dmd").getPath());
        Design second = StartedProgram.newDesign();
        second.setFileName(new File(wc, "s2.dmd").getPath());
        File firstFolder = new File(first.getDesignPath());
        File secondFolder = new File(second.getDesignPath());
        firstFolder.mkdirs();
        secondFolder.mkdirs();
        Files.writeString(new File(firstFolder, "a.xml").toPath(), "<a>1</a>");
        File changed = new File(secondFolder, "b.xml");
        Files.writeString(changed.toPath(), "<b>1</b>");
        run("svn", "add", "-q", firstFolder.getPath(), secondFolder.getPath());
        run("svn", "commit", "-q", "-m", "first", wc.getPath());
        Files.writeString(changed.toPath(), "<b>2</b>");

        DataModelerChangeList list = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        list.refresh();
        List<String> shown = new ArrayList<String>();
        for (StorableObjectStatus s : list.getPanel().getStatuses()) {
            if (s.getFilePath().getCanonicalPath().startsWith(dir.toFile().getCanonicalPath())) {
                shown.add(s.getTextStatus() + " " + s.getFilePath().getCanonicalFile().getName()
                        + " " + (s.getDesign() == second ? "s2" : s.getDesign() == first ? "s" : "other"));
            }
        }
        // Only the changed b.xml is listed, and it belongs to s2; the unchanged a.xml of s does
        // not appear.
        assertEquals(List.of("M b.xml s2"), shown);
    }
}
