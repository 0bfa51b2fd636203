package net.ixrerix.speedtestlite;

/**
 * Runs the quick test screen's jobs. MainDll calls it with start() or run(), so all screen
 * work is posted to MainDll's handler and the network work is left to NetworkWorkerThread.
 */
public class WorkerThread extends Thread {
	public int job = -1;

	@Override
	public void run() {
		switch (job) {
		case 0:
			PostState(AppStates.MAIN);
			break;
		case 1:
			PostState(AppStates.ERROR);
			break;
		case 2:
			PostState(AppStates.HELP);
			break;
		case 3:
			QueueTest(NetworkWorkerThreadJobs.BANDWIDTH_TEST_SML);
			break;
		case 4:
			MainDll.cApp.ClearJobs();
			break;
		case 5:
			QueueTest(NetworkWorkerThreadJobs.BANDWIDTH_TEST_MED);
			break;
		case 6:
			PostState(AppStates.RESULTS);
			break;
		case 7:
			QueueTest(NetworkWorkerThreadJobs.BANDWIDTH_TEST_LRG);
			break;
		default:
			break;
		}
	}

	private void PostState(final int s) {
		MainDll.cApp.listViewHandler.post(new Runnable() {
			public void run() {
				MainDll.cApp.SetState(s);
			}
		});
	}

	private void QueueTest(int test) {
		NetworkWorkerThread.jobs.add(Integer.valueOf(test));
		NetworkWorkerThread.SkipJob = false;
		if (!NetworkWorkerThread.Running) {
			new NetworkWorkerThread().start();
		}
	}
}
